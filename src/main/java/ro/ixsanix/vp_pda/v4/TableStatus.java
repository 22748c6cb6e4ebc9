package ro.ixsanix.vp_pda.v4;

import java.io.Serializable;

/**
 * both ends.
 */
public class TableStatus implements Serializable {
  private int idUser;
  private int idTable;
  private int status;
  private String userName;

  /**
   * The argument order differs from the field order: user, table, name, status.
   */
  public TableStatus(int idUser, int idTable, String userName, int status) {
    this.idUser = idUser;
    this.idTable = idTable;
    this.userName = userName;
    this.status = status;
  }

  public int getStatus() {
    return status;
  }

  public int getIdUser() {
    return idUser;
  }

  public int getIdTable() {
    return idTable;
  }

  public String getUserName() {
    return userName;
  }
}
