package ro.ixsanix.vp_pda.v4.messages;

/**
 * Sent with table first, then user; fisc defaults to false.
 */
public class IncasatMessage extends AbstractMessage {
  private int idUser;
  private int idTable;
  private boolean fisc = false;

  /**
   * Note that idTable comes before idUser here.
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
    // The fisc flag is left out of this text.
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
