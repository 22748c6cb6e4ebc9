/*
 * Message naming a table and a user, whose toString shows both ids.
 */
package ro.prinezo.android.foodpda.messages;

public class NotaMessage extends AbstractMessage {
  private static final long serialVersionUID = -8136932922506454756L;
  private int idUser;
  private int idTable;

  /**
   * The table id is the first argument and the user id is the second.
   */
  public NotaMessage(int idTable, int idUser) {
    this.idTable = idTable;
    this.idUser = idUser;
  }

  public int getIdTable() {
    return idTable;
  }

  public int getIdUser() {
    return idUser;
  }

  public String toString() {
    return "Nota idUser = " + idUser +
            " idTable = " + idTable;
  }
}
