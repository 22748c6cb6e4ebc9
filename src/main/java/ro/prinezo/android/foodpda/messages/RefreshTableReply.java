/*
 * Carries a Vector of tables; the constructor stores the caller's own Vector and the getter
 * returns it, with no copy made.
 */
package ro.prinezo.android.foodpda.messages;

import java.util.Vector;

public class RefreshTableReply extends AbstractMessage {
  private static final long serialVersionUID = 4586606804546392163L;
  private Vector tables;

  public RefreshTableReply(Vector tables) {
    this.tables = tables;
  }

  public Vector getTables() {
    return tables;
  }
}
