/*
 * Presents VanzareNedescarcata rows to the generic printable report, with the column count taken
 * from the report's columns array. The cells are sectie, product and quantity to three decimals.
 * Columns have equal sizes, there are no totals and the layout is portrait. The title and criteria
 * come from the report.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Hashtable;

import ro.ixsanix.restaurant.base.reports.VanzareNedescarcata;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ReportInterface;

class UnshippedSalesReportModel implements ReportInterface {
    final VanzariNedescarcateReport report;

    UnshippedSalesReportModel(VanzariNedescarcateReport report) {
        this.report = report;
    }

    public int getColumnCount() {
        return VanzariNedescarcateReport.columns.length;
    }

    public int getColumnSize(int column) {
        return 1;
    }

    public String getColumnName(int columnIndex) {
        return VanzariNedescarcateReport.columns[columnIndex];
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
        // Columns beyond 2 return null, because text starts as null and no case sets it.
        String text = null;
        VanzareNedescarcata vn = (VanzareNedescarcata) object;
        switch (column) {
            case 0:
                text = vn.getSectie();
                break;

            case 1:
                text = vn.getProdus();
                break;

            case 2:
                // Quantity becomes three-decimal text here, while the Excel export writes it as a
                // number.
                text = Utils.getString3Decimals(vn.getCantitate());
                break;
        }
        return text;
    }
}
