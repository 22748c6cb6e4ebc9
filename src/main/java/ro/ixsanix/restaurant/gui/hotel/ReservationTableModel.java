/*
 * Table model for the meals rows in the reservation panel, one RezervariMeseView per row. Column 0
 * shows the product and column 1 the number of persons as text. Only the persons column can be
 * edited.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.util.Vector;

import ro.ixsanix.restaurant.modules.rezervari.RezervariMeseView;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.TmInterface;

class ReservationTableModel implements TmInterface {

    final EditRezervarePanel panel;

    ReservationTableModel(final EditRezervarePanel vp) {
        this.panel = vp;
    }

    public Object getValueAt(int line, int col, Vector data) {
        RezervariMeseView prod = (RezervariMeseView) data.elementAt(line);
        switch (col) {
            case 0:
                return prod.getProduct();
            case 1:
                // The count is returned as a String, which is why `setValueAt` parses the cell
                // value back from text.
                return prod.getNrPersoane() + "";
            default:
                return null;
        }
    }

    public boolean isCellEditable(int line, int col) {
        if (col == 1) {
            return true;
        } else {
            return false;
        }
    }

    public void setValueAt(Object value, int line, int col, Vector data) {
        RezervariMeseView prod = (RezervariMeseView) data.elementAt(line);
        // The column is not checked because only column 1 is editable; text that is not an integer
        // is ignored and the row keeps its old count.
        if (Validators.correctInteger(value.toString())) {
            prod.setNrPersoane(Integer.parseInt((String) value));
        }
    }
}
