/*
 * Read-only table cells for preparation entries showing product, quantity and sale value; no cell
 * is editable and setValueAt ignores input.
 */
package ro.ixsanix.restaurant.gui.achizitii;

import java.util.Vector;

import ro.ixsanix.restaurant.PreparareEntry;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.TmInterface;

class PreparareTableModel implements TmInterface {
    final AchizitiiProdusePanel panel;

    PreparareTableModel(AchizitiiProdusePanel panel) {
        this.panel = panel;
    }

    public void setValueAt(Object obj, int rowIndex, int colIndex, Vector dataCache) {
    }

    public boolean isCellEditable(int rowIndex, int colIndex) {
        return false;
    }

    /**
     * Each row must be a PreparareEntry from the data cache; quantity is formatted with three
     * decimals and sale value with two, and a column past 2 gives null.
     */
    public Object getValueAt(int rowIndex, int colIndex, Vector dataCache) {
        PreparareEntry entry = (PreparareEntry) dataCache.elementAt(rowIndex);
        switch (colIndex) {
            case 0:
                return entry.getProdus();
            case 1:
                return Utils.getString3Decimals(entry.getCantitate());
            case 2:
                return Utils.getString2Decimals(entry.getValoareVanzare());
        }
        return null;
    }
}
