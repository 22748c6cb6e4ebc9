package ro.ixsanix.vp_pda.v4.messages;

public class ReadNotificationsReply extends AbstractMessage {
  private String notificationsString;

  /**
   * The notifications come as a single string, which callers must split.
   */
  public ReadNotificationsReply(String notificationsString) {
    this.notificationsString = notificationsString;
  }

  public String getNotificationsString() {
    return notificationsString;
  }
}
