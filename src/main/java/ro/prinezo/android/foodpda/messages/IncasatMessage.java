/*
 * Message naming a table and a user, with a fisc flag that defaults to false and can be changed
 * after construction.
 */
package ro.prinezo.android.foodpda.messages;

public class IncasatMessage extends AbstractMessage {
  private static final long serialVersionUID = 7094485749875407791L;
  private int idUser;
  private int idTable;
  private boolean fisc = false;

  /**
   * The table id comes first here, the reverse of the field order, and toString leaves out the
   * fisc flag.
   */
  public IncasatMessage(int idTable, int idUser, boolean fisc) {
    this.idTable = idTable;
    this.idUser = idUser;
    this.fisc = fisc;
  }

  public int getIdTable() {
    return idTable;
  }

  public int getIdUser() {
    return idUser;
  }

  public String toString() {
    return "Incasat idUser = " + idUser +
            " idTable = " + idTable;
  }

  public boolean isFisc() {
    return fisc;
  }

  public void setFisc(boolean fisc) {
    this.fisc = fisc;
  }
}
