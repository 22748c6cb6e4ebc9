package ro.ixsanix.vp_pda.v4.messages;

import java.util.Vector;

public class RefreshTableReply extends AbstractMessage {
  private Vector tables;

  public RefreshTableReply(Vector tables) {
    // The Vector is stored as given, without copying.
    this.tables = tables;
  }

  public Vector getTables() {
    return tables;
  }
}
