/*
 * Adapts manager report entries to the generic printable report interface. Each row is cast to
 * ManagerReportEntry and shown as an attribute column and a value column. Columns have equal
 * sizes, there are no totals and the layout is portrait. The title and the criteria come from the
 * owning report.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Hashtable;

import ro.ixsanix.utils.gui.ReportInterface;

class ManagerReportModel implements ReportInterface {
    final ManagerReport report;

    ManagerReportModel(ManagerReport report) {
        this.report = report;
    }

    public int getColumnCount() {
        return ManagerReport.columns.length;
    }

    public int getColumnSize(int column) {
        return 1;
    }

    public String getColumnName(int column) {
        return ManagerReport.columns[column];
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

    /**
     * A null row yields null. A column other than 0 or 1 also yields null, because text is never
     * set.
     */
    public String getCellContent(Object object, int column) {
        if (object == null) {
            return null;
        }
        String text = null;
        ManagerReportEntry mre = (ManagerReportEntry) object;
        switch (column) {
            case 0:
                //atribut
                text = mre.getAttributeName();
                break;

            case 1:
                //valoare
                text = mre.getAttributeValue();
                break;
        }
        return text;
    }
}
