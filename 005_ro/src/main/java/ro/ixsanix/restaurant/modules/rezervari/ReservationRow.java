/*
 * Holds one table row: display name, row index, count, total, its vector of cells, and selection,
 * visibility and lock flags.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.util.Vector;

public final class ReservationRow {
  public int count;
  double total;
  public String name;
  public int row;
  /**
   * The cell at index i belongs to table column i+4 in both the renderer and the mouse listener.
   */
  public Vector<ReservationCell> cells;
  public boolean selected;
  
  boolean visible;
  boolean locked;

  public ReservationRow(Vector<ReservationCell> cells, String name, int row, int count, double total) {
    this.cells = cells;
    this.name = name;
    this.row = row;
    this.count = count;
    this.total = total;
  }
}
