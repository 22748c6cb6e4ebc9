/*
 * Read-only table model for ModPrepararePanel with one column: the mode name of each ModPreparare
 * row, read from the shared data vector by row index.
 */
package ro.ixsanix.restaurant.gui;

import java.util.Vector;

import ro.ixsanix.restaurant.base.ModPreparare;
import ro.ixsanix.utils.gui.table.TmInterface;

class ModPrepararePanelTableModel implements TmInterface {

    final ModPrepararePanel panel;

    ModPrepararePanelTableModel(ModPrepararePanel panel) {
        this.panel = panel;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector tableData) {
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    public Object getValueAt(int rowIndex, int columnIndex, Vector tableData) {
        // Each row of the data vector must be a ModPreparare, or this cast fails.
        ModPreparare mp = (ModPreparare) tableData.elementAt(rowIndex);
        switch (columnIndex) {
            case 0:
                // Column 0 yields the mode text; any other column index falls through to null.
                return mp.getModPreparare();

        }
        return null;
    }
}
