package ro.ixsanix.restaurant.gui;

import java.util.Vector;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.TmInterface;

/** Table model for left and right table representing 1 client in transfer dialog
 *
 */
class TransferSalesTableModel implements TmInterface {

    /**
     * Only kept for the owning dialog; the shown methods never read it.
     */
    final TransferDialog dialog;

    /** Create a new table model based on this TransferDialog
     * @param target the dialog for which this model is used
     */
    TransferSalesTableModel(final TransferDialog target) {
        this.dialog = target;
    }

    public void setValueAt(final Object value, final int row, final int col, final Vector dataVector) {
    }

    public boolean isCellEditable(final int row, final int col) {
        return false;
    }

    /**
     * Column 0 is the product name with the preparation mode appended in parentheses when there is
     * one, for example "Ciorba (fara smantana)"; column 1 is the quantity.
     */
    public Object getValueAt(final int row, final int col, final Vector dataVector) {
        // Assumes every element of the vector is a Sale and row is within its bounds.
        final Sale s = (Sale) dataVector.elementAt(row);

        switch (col) {
            case 0:
                String productName = s.getProductName();
                final String modPreparare = s.getModPreparare();
                if (Validators.correctString(modPreparare)) {
                    productName += " (" + modPreparare + ")";
                }
                return productName;
            case 1:
                return s.getQuantity();
            default:
                return null;
        }
    }
}
