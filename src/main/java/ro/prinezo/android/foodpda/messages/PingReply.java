/*
 * Empty reply type that adds only a serialVersionUID to AbstractMessage.
 */
package ro.prinezo.android.foodpda.messages;

public class PingReply extends AbstractMessage {
  private static final long serialVersionUID = -803269592829959680L;
}
