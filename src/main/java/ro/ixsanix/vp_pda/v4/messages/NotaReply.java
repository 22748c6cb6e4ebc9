package ro.ixsanix.vp_pda.v4.messages;

public class NotaReply extends AbstractMessage {
  private boolean ok;
  private String username;
  private int idTable;
  private int status;
  private int idUser;
  private String errorMessage;

  /**
   * Success form: errorMessage stays null.
   */
  public NotaReply(boolean ok, String username, int idTable, int status, int idUser) {
    this.ok = ok;
    this.username = username;
    this.idTable = idTable;
    this.status = status;
    this.idUser = idUser;
  }

  public String getUsername() {
    return username;
  }

  public int getIdTable() {
    return idTable;
  }

  public int getStatus() {
    return status;
  }

  public int getIdUser() {
    return idUser;
  }

  /**
   * Error form: username stays null and the ids stay 0, so check isOk first.
   */
  public NotaReply(boolean ok, String errorMessage) {
    this.ok = ok;
    this.errorMessage = errorMessage;
  }

  public boolean isOk() {
    return ok;
  }

  public String getErrorMessage() {
    return errorMessage;
  }
}
