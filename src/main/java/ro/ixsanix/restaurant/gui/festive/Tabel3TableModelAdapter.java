/*
 * Read-only table adapter for Tabel 3: each cell value comes from FestiveTabel3.getValueAtRow for
 * the FestiveTabel3Entry at that row, no cell is editable, and setValueAt does nothing.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.util.Vector;

import ro.ixsanix.utils.gui.table.TmInterface;

class Tabel3TableModelAdapter implements TmInterface {
    final FestiveTabel3 tabel;

    Tabel3TableModelAdapter(FestiveTabel3 tabel) {
        this.tabel = tabel;
    }

    public Object getValueAt(int line, int col, Vector data) {
        FestiveTabel3Entry entry = (FestiveTabel3Entry) data.elementAt(line);
        return tabel.getValueAtRow(entry, col);
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }

    /**
     * Ignores every value, so even a direct call from code changes no row.
     */
    public void setValueAt(Object value, int row, int col, Vector data) {
    }
}
