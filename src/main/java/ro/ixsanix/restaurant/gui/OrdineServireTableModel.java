package ro.ixsanix.restaurant.gui;

import java.util.Vector;

import ro.ixsanix.restaurant.base.OrdineServire;
import ro.ixsanix.utils.gui.table.TmInterface;

/**
 * This model can be used for any list of OrdineServire
 */
class OrdineServireTableModel implements TmInterface {

    /** The parent Ordine Servire Panel
     */
    final OrdineServirePanel ordineServirePanel;

    /** Create the table model for Ordine Servire Panel
     * @param target the parent Ordine Servire Panel
     */
    OrdineServireTableModel(final OrdineServirePanel target) {
        this.ordineServirePanel = target;
    }

    //unaffected
    public void setValueAt(Object value, int row, int col, Vector dataVector) {
    }

    //unaffected - table is not editable
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    /**
     * Only column 0 has a value, the serving description; every other column shows empty.
     */
    public Object getValueAt(int row, int col, Vector dataVector) {
        OrdineServire os = (OrdineServire) dataVector.elementAt(row);

        switch (col) {
            case 0:
                return os.getServire();
            default:
                return null;
        }
    }
}
