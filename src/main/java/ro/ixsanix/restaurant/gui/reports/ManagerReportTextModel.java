/*
 * Renders manager report entries as a single text column for printing. The header and each cell
 * join attribute and value with a pipe, so name A and value 5 give "A|5".
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Hashtable;

import ro.ixsanix.utils.gui.ReportInterface;

class ManagerReportTextModel implements ReportInterface {
    final ManagerReport report;

    ManagerReportTextModel(ManagerReport report) {
        this.report = report;
    }

    public int getColumnCount() {
        return 1;
    }

    public int getColumnSize(int column) {
        return 1;
    }

    public String getColumnName(int column) {
        String returnMe = null;
        switch (column) {
            case 0:
                // Only column 0 has a header; any other index returns null.
                returnMe = "Atribut|Valoare";
        }
        return returnMe;
    }

    public String getTotal(int column) {
        return "";
    }

    public String getReportTitle() {
        return report.getName();
    }

    public Hashtable getCriteria() {
        return report.printCriteria;
    }

    public boolean isLandscape() {
        return false;
    }

    public String getCellContent(Object object, int column) {
        ManagerReportEntry mre = (ManagerReportEntry) object;

        // The leading empty string makes the expression a String concatenation, so a null getter
        // result prints as "null".
        return "" + mre.getAttributeName() + "|" + mre.getAttributeValue();
    }
}
