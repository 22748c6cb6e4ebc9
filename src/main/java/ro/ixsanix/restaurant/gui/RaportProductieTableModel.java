/*
 * Feeds the production report table read-only: each row is a RaportProductieEntry taken from the
 * data vector, and each of the six columns maps to one of its getters, with numbers turned into
 * formatted strings.
 */
package ro.ixsanix.restaurant.gui;

import java.util.Vector;

import ro.ixsanix.restaurant.RaportProductieEntry;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.TmInterface;

/** The table model for Raport Productie Panel
 */
class RaportProductieTableModel implements TmInterface {

    final RaportProductiePanel raportProductiePanel;

    /** Create the table model for Raport Productie Panel
     * @param target the parent RaportProductiePanel 
     */
    RaportProductieTableModel(final RaportProductiePanel target) {
        this.raportProductiePanel = target;
    }

    //unused
    public void setValueAt(final Object value, final int row, final int col, final Vector dataVector) {
    }

    //the original panel is NOT editable
    public boolean isCellEditable(final int row, final int col) {
        return false;
    }

    /**
     * Column 0 returns the raw id rather than text, unlike the printed report. Quantity keeps
     * three decimals while price and value use two, whereas the printed report shows the value
     * with three.
     */
    public Object getValueAt(final int row, final int col, final Vector dateVector) {
        final RaportProductieEntry entry = (RaportProductieEntry) dateVector.elementAt(row);

        switch (col) {
            case 0:
                return entry.getIdProductie();
            case 1:
                return entry.getData();
            case 2:
                return entry.getProdus();
            case 3:
                return Utils.getString3Decimals(entry.getCantitate());
            case 4:
                return Utils.getString2Decimals(entry.getPretCuTva());
            case 5:
                return Utils.getString2Decimals(entry.getValoareCuTva());
            default:
                return null;
        }
    }
}
