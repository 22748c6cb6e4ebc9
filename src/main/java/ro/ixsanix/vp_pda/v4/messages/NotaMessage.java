package ro.ixsanix.vp_pda.v4.messages;

/**
 * Carries table and user ids only.
 */
public class NotaMessage extends AbstractMessage {
  private int idUser;
  private int idTable;

  /**
   * The table id comes before the user id.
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
