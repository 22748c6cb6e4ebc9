/*
 * Formats an IncasariReport as plain text in a single column: the header and each cell join
 * product, quantity and value with "|" separators. The footer lists every name/value pair from the
 * report's details and then the grand total.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Hashtable;

import ro.ixsanix.restaurant.base.reports.IncasariEntry;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

class IncasariAsciiInterface implements ReportInterface {
  final IncasariReport report;

  IncasariAsciiInterface(IncasariReport report) {
    this.report = report;
  }

  public int getColumnCount() {
    return 1;
  }

  public int getColumnSize(int column) {
    return 1;
  }

  public String getColumnName(int column) {
    switch (column) {
      // The header keeps the same pipe-separated order as the cells built in getCellContent, so
      // the two must change together.
      case 0: return LangRoAll.produs + "|" + LangRoAll.cantitate + "|" + LangRoAll.valoare;
    }
    return null;
  }

  public String getTotal(int column) {
    if (column == 0) {
      float total = report.getTotalValue(report.data);
      String[][] details = report.getDetails();
      String result = "";
      // Row 0 of details holds names and row 1 the values at the same index, so row 1 must be at
      // least as long as row 0.
      for (int i=0; i<details[0].length; i++) {
        result += details[0][i] + " " + details[1][i] + "\n";
      }
      result += "\n";
      // A blank line separates the detail pairs from the total, which sums the report's data
      // through getTotalValue.
      result += LangRoAll.total + " " + Utils.getString2Decimals(total);
      return result;
    }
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

  public String getCellContent(Object data, int column) {
    switch (column) {
      case 0:
        IncasariEntry entry = (IncasariEntry) data;

        String product = entry.getProduct();
        float quantity = entry.getQuantity();
        String total = Utils.getString2Decimals(entry.getTotal());

        // Quantity is formatted with three decimals and value with two, and the three are joined
        // in the same order as the header.
        return product + "|" + Utils.getString3Decimals(quantity) + "|" + total;
    }
    return "";
  }
}
