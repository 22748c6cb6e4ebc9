/*
 * Supplies read-only cell values for the manager report's on-screen table. Each ManagerReportEntry
 * row maps to its attribute name in column 0 and its value in column 1.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Vector;

import ro.ixsanix.utils.gui.table.TmInterface;

class ManagerReportTableModel implements TmInterface {
    final ManagerReport report;

    ManagerReportTableModel(ManagerReport report) {
        this.report = report;
    }

    /**
     * Edits are discarded, which matches isCellEditable returning false for every cell.
     */
    public void setValueAt(Object value, int row, int col, Vector data) {

    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }

    public Object getValueAt(int row, int col, Vector data) {
        // The row index must lie within data. A null element gives null for every column.
        ManagerReportEntry mre = (ManagerReportEntry) data.elementAt(row);
        if (mre == null) {
            return null;
        }
        Object value = null;
        switch (col) {
            case 0:
                //atribut
                value = mre.getAttributeName();
                break;

            case 1:
                //valoare
                value = mre.getAttributeValue();
                break;
        }

        return value;
    }
}
