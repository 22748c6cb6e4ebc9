/*
 * Maps each IncasariEntry to seven PDF table cells: waiter, category, product, quantity, unit
 * price, total and promotion. Column names and their count come from IncasariReport.columns. In
 * the footer only column 0 (the total label) and column 5 (the summed value) carry text.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Hashtable;

import ro.ixsanix.restaurant.base.reports.IncasariEntry;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

class IncasariPdfInterface implements ReportInterface {
  final IncasariReport report;

  IncasariPdfInterface(IncasariReport report) {
    this.report = report;
  }

  public int getColumnCount() {
    return IncasariReport.columns.length;
  }

  public int getColumnSize(int column) {
    switch (column) {
      case 0: return 1;
      case 1: return 1;
      // The product column gets a relative width of 4 against 1 for every other column, so long
      // product names get the most room.
      case 2: return 4;
      case 3: return 1;
      case 4: return 1;
      case 5: return 1;
      case 6: return 1;
    }
    // Any index outside 0 to 6 falls back to width 1.
    return 1;
  }

  public String getColumnName(int column) {
    return IncasariReport.columns[column];
  }

  public String getTotal(int column) {
    switch (column) {
      case 0: return LangRoAll.total;
      case 1: return "";
      case 2: return "";
      case 3: return "";
      case 4: return "";
      // Column 5 holds each entry's total in getCellContent, so the summed value lines up under
      // those totals.
      case 5: return Utils.getString2Decimals(report.getTotalValue(report.data));
      case 6: return "";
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
    IncasariEntry entry = (IncasariEntry) data;
    // A null row yields null for every column instead of failing on the getters below.
    if (entry == null) return null;

    switch (column) {
      case 0: return entry.getWaiter();
      case 1: return entry.getCategory();
      case 2: return entry.getProduct();
      // Quantity uses three decimals, while unit price and total use two.
      case 3: return Utils.getString3Decimals(entry.getQuantity());
      case 4: return Utils.getString2Decimals(entry.getPpu());
      case 5: return Utils.getString2Decimals(entry.getTotal());
      case 6: return entry.getPromotion();
    }
    return null;
  }
}
