/*
 * Supplies SalesReport data for printing: column names from SalesReport.columns, relative column
 * widths, formatted cell text and a totals row with sums in columns 6 and 7. The title and print
 * criteria come from the owning report.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Hashtable;

import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

class SalesReportInterface implements ReportInterface {

	public int getColumnCount() {
		return SalesReport.columns.length;
	}

	/**
	 * Relative widths: the product column gets 3, subcategory 2 and the rest 1. The default case
	 * falls through to case 0, so any unknown column also gets 1.
	 */
	public int getColumnSize(int column) {
		switch (column) {
			default:
			case 0:
				return 1;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 1;
			case 5:
				return 1;
			case 6:
				return 1;
			case 7:
				return 1;
		}
	}

	public String getColumnName(int column) {
		return SalesReport.columns[column];
	}

	/**
	 * Column 6 shows the report's total value and column 7 its total discount value, both with two
	 * decimals. In the data rows, column 7 holds the promotion text instead.
	 */
	public String getTotal(int column) {
		switch(column) {
			case 0:
				return LangRoAll.total;
			case 6:
				return Utils.getString2Decimals(this.report.getTotalValue());
            case 7:
                return Utils.getString2Decimals(this.report.getTotalDiscountValue());
			default:
				return "";
		}
	}

	public String getReportTitle() {
		return this.report.getName();
	}

	public Hashtable getCriteria() {
		return this.report.printCriteria;
	}

	public boolean isLandscape() {
		return false;
	}

	public String getCellContent(Object obj, int column) {
		SalesEntry entry = (SalesEntry)obj;
		if (entry == null) return null;
		switch (column) {
			case 0:
				return entry.getDataOra();
			case 1:
				return entry.getCategory();
			case 2:
				return entry.getSubcategory();
			case 3:
				return entry.getProduct();
			case 4:
				return Utils.getString3Decimals(entry.getQuantity());
			case 5:
				return Utils.getString2Decimals(entry.getPrice());
			case 6:
				return Utils.getString2Decimals(entry.getTotalValue());
			case 7:
				return entry.getPromotion();
			default:
				return null;
		}
	}

	SalesReportInterface(SalesReport report) {
		this.report = report;
	}

	final SalesReport report;
}
