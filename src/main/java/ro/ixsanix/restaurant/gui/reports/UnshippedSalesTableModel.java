/*
 * Supplies read-only values for the on-screen table of VanzareNedescarcata rows. Column 0 is
 * sectie, column 1 is product and column 2 is quantity as three-decimal text, matching the
 * printable model.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Vector;

import ro.ixsanix.restaurant.base.reports.VanzareNedescarcata;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.TmInterface;

class UnshippedSalesTableModel implements TmInterface {
    final VanzariNedescarcateReport report;

    UnshippedSalesTableModel(VanzariNedescarcateReport report) {
        this.report = report;
    }

    /**
     * Writes are discarded; every cell reports itself as non-editable.
     */
    public void setValueAt(Object value, int row, int col, Vector data) {
        //nu se poate
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
        Object value = null;
        // rowIndex must lie inside data; any column other than 0 to 2 yields null.
        VanzareNedescarcata vn = (VanzareNedescarcata) data.elementAt(rowIndex);
        switch (columnIndex) {
            case 0:
                value = vn.getSectie();
                break;

            case 1:
                value = vn.getProdus();
                break;

            case 2:
                value = Utils.getString3Decimals(vn.getCantitate());
                break;
        }
        return value;
    }
}
