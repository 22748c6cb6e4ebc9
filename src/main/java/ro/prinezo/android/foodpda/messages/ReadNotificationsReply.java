/*
 * Carries one notifications string, fixed at construction with no setter; the getter returns that
 * same reference.
 */
package ro.prinezo.android.foodpda.messages;

public class ReadNotificationsReply extends AbstractMessage {
  private static final long serialVersionUID = -2421782961793041011L;
  private String notificationsString;

  public ReadNotificationsReply(String notificationsString) {
    this.notificationsString = notificationsString;
  }

  public String getNotificationsString() {
    return notificationsString;
  }
}
