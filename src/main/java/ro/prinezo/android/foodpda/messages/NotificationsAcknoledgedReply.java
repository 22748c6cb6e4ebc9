/*
 * Declares nothing of its own beyond a serialVersionUID.
 */
package ro.prinezo.android.foodpda.messages;

public class NotificationsAcknoledgedReply extends AbstractMessage {
  private static final long serialVersionUID = -928911881128385721L;
}
