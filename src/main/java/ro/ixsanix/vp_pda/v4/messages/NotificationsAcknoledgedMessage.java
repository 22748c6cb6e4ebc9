package ro.ixsanix.vp_pda.v4.messages;

/**
 * Tells that one user has read his notifications.
 */
public class NotificationsAcknoledgedMessage extends AbstractMessage {
  private int idUser;

  public NotificationsAcknoledgedMessage(int idUser) {
    this.idUser = idUser;
  }

  public int getIdUser() {
    return idUser;
  }

  public String toString() {
    return "NotificationsAcknoledged idUser = " + idUser;
  }
}
