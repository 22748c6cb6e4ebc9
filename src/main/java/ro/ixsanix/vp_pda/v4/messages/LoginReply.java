package ro.ixsanix.vp_pda.v4.messages;

/**
 * Answer to a LoginMessage: the id of the waiter, -1 when the login failed.
 */
public class LoginReply extends AbstractMessage {
  private int idWaiter;

  public LoginReply(int idWaiter) {
    this.idWaiter = idWaiter;
  }

  public int getIdWaiter() {
    return idWaiter;
  }
}
