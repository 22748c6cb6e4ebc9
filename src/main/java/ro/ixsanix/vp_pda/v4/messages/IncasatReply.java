package ro.ixsanix.vp_pda.v4.messages;

public class IncasatReply extends AbstractMessage {
  private boolean ok;
  private String error;
  private int idTable;
  private int status;

  /**
   * Error form: idTable and status stay 0.
   */
  public IncasatReply(boolean ok, String error) {
    this.error = error;
    this.ok = ok;
  }

  /**
   * Success form: error stays null.
   */
  public IncasatReply(boolean ok, int status, int idTable) {
    this.ok = ok;
    this.status = status;
    this.idTable = idTable;
  }

  public int getIdTable() {
    return idTable;
  }

  public int getStatus() {
    return status;
  }

  public boolean isOk() {
    return ok;
  }

  public String getError() {
    return error;
  }
}
