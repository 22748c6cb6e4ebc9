/*
 * Adapts ComisionReportEntry rows for a read-only table. Six columns show category, product, and
 * then quantity, price, value and commission, each of the last four formatted with two decimals.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.util.Vector;

import ro.ixsanix.restaurant.clinicabase.ComisionReportEntry;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.TmInterface;

class ComisionReportTm implements TmInterface {

    final ComisionMediciReport report;

    ComisionReportTm (ComisionMediciReport report) {
        this.report = report;
    }

    /**
     * Intentionally empty, because isCellEditable returns false for every cell.
     */
    public void setValueAt (Object value, int row, int column, Vector dataVector) {
    }

    public boolean isCellEditable (int row, int column) {
        return false;
    }

    public Object getValueAt (int row, int column, Vector dataVector) {
        ComisionReportEntry entry=(ComisionReportEntry)dataVector.elementAt(row
                );
        // A null entry in the data vector gives an empty cell instead of failing in the switch.
        if(entry==null) {
            return null;
        }
        switch (column) {
            case 0:
                return entry.getCategorie();
            case 1:
                return entry.getProdus();
            case 2:
                return Utils.getString2Decimals(entry.getCantitate());
            case 3:
                return Utils.getString2Decimals(entry.getPret());
            case 4:
                return Utils.getString2Decimals(entry.getValoare());
            case 5:
                return Utils.getString2Decimals(entry.getComision());
        }
        // Any column index outside 0 to 5 shows nothing.
        return null;
    }
}
