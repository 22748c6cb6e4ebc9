/*
 * Returns a width value per table column: fixed values for the first four columns, 6 for the last
 * column and 3 for each column in between.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import ro.ixsanix.restaurant.modules.rezervari.ListaRezervariPanel;

public final class ReservationColumnWidths implements ColumnWidthProvider {

  @Override
  public final int getColumnWidth(int column) {
    switch (column) {
    case 0:
      return 6;
    case 1:
      return 2;
    case 2:
      return 2;
    case 3:
      return 4;
    default:
      // The last index comes from ListaRezervariPanel's column list; with 10 columns, column 9
      // gets 6 and columns 4 to 8 get 3.
      if (column == ListaRezervariPanel.getColumns().length-1) {
        return 6;
      }
      return 3;
    }
  }
}
