/*
 * Reply to an order, built in one of two forms. A success carries the table's sales, the highest
 * platou id, the table id and status, and the user's id and name. A failure carries only an error
 * message.
 */
package ro.prinezo.android.foodpda.messages;

import java.util.Vector;

public class MarcajReply extends AbstractMessage {
  private static final long serialVersionUID = -5260822577723706525L;
  private boolean ok;
  /**
   * Defaults to an empty string, so the success constructor gives an empty error message rather
   * than null.
   */
  private String errorMessage = "";
  private Vector sales;
  private int maxIdPlatou;
  private int idTable;
  private int idUser;
  private int tableStatus;
  private String username;

  public MarcajReply(boolean ok, Vector sales, int maxIdPlatou, int idTable, int tableStatus, int idUser,
                     String username) {
    this.ok = ok;
    this.sales = sales;
    this.maxIdPlatou = maxIdPlatou;
    this.idTable = idTable;
    this.tableStatus = tableStatus;
    this.idUser = idUser;
    this.username = username;
  }

  /**
   * This form leaves sales and username null and the numeric fields at 0, so read them only after
   * isOk returns true.
   */
  public MarcajReply(boolean ok, String errorMessage) {
    this.ok = ok;
    this.errorMessage = errorMessage;
  }

  public int getIdUser() {
    return idUser;
  }

  public int getTableStatus() {
    return tableStatus;
  }

  public String getUsername() {
    return username;
  }

  public int getIdTable() {
    return idTable;
  }

  public boolean isOk() {
    return ok;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public Vector getSales() {
    return sales;
  }

  public int getMaxIdPlatou() {
    return maxIdPlatou;
  }
}
