/*
 * Formats sales report entries for printing as one pipe-separated text column of product, quantity
 * and value, with a header built the same way. The total block lists the report's detail pairs
 * line by line. It ends with the uppercased total label and the report's total value, read from
 * the report at print time.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Hashtable;

import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

class SalesReportFormatter implements ReportInterface {
    final SalesReport report;

    SalesReportFormatter(SalesReport report) {
        this.report = report;
    }

    public int getColumnCount() {
        return 1;
    }

    public int getColumnSize(int column) {
        return 1;
    }

    public String getColumnName(int column) {
        String text = null;
        switch (column) {
            case 0:
                text = LangRoAll.produs + "|" + LangRoAll.cantitate + "|" + LangRoAll.valoare;
                break;
        }
        return text;
    }

    public String getTotal(int column) {
        String text = "";
        switch (column) {
            case 0:
                float totalValue = report.getTotalValue();
                String[][] details = report.getDetails();
                text = "";
                // Each line pairs details[0][i] with details[1][i]. For rows {a, b} and {1, 2} the
                // text begins "a 1\nb 2\n", followed by a blank line. details[1] must be at least
                // as long as details[0].
                for (int i = 0; i < details[0].length; i++) {
                    text += details[0][i] + " " + details[1][i] + "\n";
                }
                text += "\n";
                // No separator is inserted between the uppercased label and the number.
                text += LangRoAll.total.toUpperCase() + Utils.getString2Decimals(totalValue);
                break;
        }
        return text;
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

    public String getCellContent(Object object, int colNo) {
        String text = "";
        switch (colNo) {
            case 0:
                SalesEntry se = (SalesEntry) object;
                String product = se.getProduct();
                float quantity = se.getQuantity();
                float totalPrice = se.getTotalValue();
                String productName = product;
                // Quantity keeps three decimals, while value keeps two.
                String qty = Utils.getString3Decimals(quantity);
                String valoare = Utils.getString2Decimals(totalPrice);
                text = productName + "|" + qty + "|" + valoare;
                break;
        }
        return text;
    }
}
