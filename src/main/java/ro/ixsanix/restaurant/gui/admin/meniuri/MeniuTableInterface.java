/*
 * Supplies a two-column table view of Meniu objects for the meniuri panel: column 0 shows the
 * label and column 1 an editable active flag.
 */
package ro.ixsanix.restaurant.gui.admin.meniuri;

import java.util.Vector;

import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.utils.gui.table.TmInterface;

class MeniuTableInterface implements TmInterface {

    final MeniuriPanel panel;

    MeniuTableInterface(MeniuriPanel value) {
        panel = value;
    }

    public void setValueAt(Object aValue, int row, int column, Vector data) {
        // Only edits of the active column are written back, by calling updateMeniu with the row's
        // other fields unchanged and the new flag.
        if (column == 1) {
            Meniu meniu = (Meniu) data.elementAt(row);
            Boolean val = (Boolean) aValue;
            panel.logic.updateMeniu(meniu.getLabel(), val, meniu.getId(),
                    meniu.getZile(), meniu.getOraStart(), meniu.getOraStop());
        }
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex == 1) {
            return true;
        }
        return false;
    }

    public Object getValueAt(int row, int column, Vector data) {
        Meniu meniu = (Meniu) data.elementAt(row);
        switch (column) {
            case 0:
                return meniu.getLabel();
            case 1:
                return new Boolean(meniu.isActiv());
            default:
                // Any column other than 0 or 1 yields null.
                return null;
        }

    }

}
