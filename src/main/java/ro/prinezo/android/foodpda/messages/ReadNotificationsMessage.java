package ro.prinezo.android.foodpda.messages;

/**
 * Asks for the notifications of one user.
 */
public class ReadNotificationsMessage extends AbstractMessage {
  private int idUser;

  public ReadNotificationsMessage(int idUser) {
    this.idUser = idUser;
  }

  public int getIdUser() {
    return idUser;
  }

  public String toString() {
    return "ReadNotifications idUser = " + idUser;
  }
}
