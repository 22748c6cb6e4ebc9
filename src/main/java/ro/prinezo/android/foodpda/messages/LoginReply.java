/*
 * Login result holding the waiter id, a superuser flag, and a map from user names to ids that
 * addUser fills.
 */
package ro.prinezo.android.foodpda.messages;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class LoginReply extends AbstractMessage {
  private static final long serialVersionUID = 3904838826881821255L;
  private int idWaiter;
  private boolean isSuperUser;
  /**
   * Keeps insertion order; adding an existing name again replaces its id but keeps its position.
   * The synchronized wrapper guards single calls only.
   */
  private Map usersHash = Collections.synchronizedMap(new LinkedHashMap());

  public LoginReply(int idWaiter, boolean isSuperUser) {
    this.idWaiter = idWaiter;
    this.isSuperUser = isSuperUser;
  }

  public void addUser(String userName, int idUser) {
    usersHash.put(userName, idUser);
  }

  public boolean isSuperUser() {
    return isSuperUser;
  }

  public int getIdWaiter() {
    return idWaiter;
  }

  public Map getUsersHash() {
    return usersHash;
  }
}
