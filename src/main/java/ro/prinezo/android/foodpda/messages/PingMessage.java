/*
 * Empty message type that adds only a serialVersionUID to AbstractMessage.
 */
package ro.prinezo.android.foodpda.messages;

public class PingMessage extends AbstractMessage {
  private static final long serialVersionUID = -6458958270442768811L;
}
