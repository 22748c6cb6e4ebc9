package ro.prinezo.android.foodpda.messages;

/**
 * Login request of a waiter: user name and password.
 */
public class LoginMessage extends AbstractMessage {
  private String user;
  private String password;

  public LoginMessage(String user, String password) {
    this.user = user;
    this.password = password;
  }

  public String getUser() {
    return user;
  }

  public String getPassword() {
    return password;
  }

  public String toString() {
    // The password is left out of this text.
    return "Login user = " + user;
  }
}
