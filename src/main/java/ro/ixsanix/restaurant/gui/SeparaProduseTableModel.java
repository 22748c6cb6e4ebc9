/*
 * Read-only table model for SeparaProduseDialog that lists Sale rows in two columns: the product
 * name, with the preparation mode added when there is one, and the quantity.
 */
package ro.ixsanix.restaurant.gui;

import java.util.Vector;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.TmInterface;

class SeparaProduseTableModel implements TmInterface {
    final SeparaProduseDialog dialog;

    SeparaProduseTableModel(SeparaProduseDialog dialog) {
        this.dialog = dialog;
    }

    public Object getValueAt(int rowIndex, int columnIndex, Vector tableData) {
        Sale o = (Sale) tableData.elementAt(rowIndex);
        switch (columnIndex) {
            case 0:
                String s = o.getProductName();

                // Example: product "Soup" with mode "no cream" shows as "Soup (no cream)"; a mode
                // that fails Validators.correctString leaves just "Soup".
                String mp = o.getModPreparare();
                if (Validators.correctString(mp)) {
                    s += " (" + mp + ")";
                }
                return s;
            case 1:
                return o.getQuantity();
            // Column indices other than 0 and 1 give null.
            default:
                return null;
        }
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector tableData) {
    }

}
