/*
 * Orders reservation rows by the notes of the cell under one table column, ignoring case.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.util.Comparator;

public final class ColumnComparator
implements Comparator {

    private int columnIndex;

    public ColumnComparator(final int columnIndex) {
        this.columnIndex = columnIndex;
    }

    @Override
    public final int compare(final Object first, final Object second) {
        final ReservationRow row1 = (ReservationRow) first;
        final ReservationRow row2 = (ReservationRow) second;

        // The table's first four columns hold room fields, so column 4 maps to cell 0 and column 6
        // to cell 2; an index below 4 or past the row's cells throws.
        final ReservationCell cell1 = row1.cells.get(this.columnIndex - 4);
        final ReservationCell cell2 = row2.cells.get(this.columnIndex - 4);

        return cell1.notes.compareToIgnoreCase(cell2.notes);
    }

}
