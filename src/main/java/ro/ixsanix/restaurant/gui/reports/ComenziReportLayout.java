/*
 * Supplies a printable report's column names, widths, title and print criteria from its
 * ComenziReportPanel, and turns each ComenziReportEntry into cell text. Column 0 holds the
 * product, and columns 1 to 3 show stock, consumption and average consumption with two decimals.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Hashtable;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ReportInterface;

class ComenziReportLayout implements ReportInterface {
	ComenziReportLayout(ComenziReportPanel panel) {
		this.panel = panel;
	}

	final ComenziReportPanel panel;

	public int getColumnCount() {
		return ComenziReportPanel.columns.length;
	}

	public int getColumnSize(int colIndex) {
		switch (colIndex) {
			case 0:
				// The first column gets three width units and every other column one, so product
				// names take the widest share.
				return 3;

			default:
				return 1;

		}
	}

	public String getColumnName(int colNumber) {
		return ComenziReportPanel.columns[colNumber];
	}

	public String getTotal(int colIndex) {
		return "";
	}

	public String getReportTitle() {
		return panel.getName();
	}

	public Hashtable getCriteria() {
		return panel.printCriteria;
	}

	public boolean isLandscape() {
		return false;
	}

	public String getCellContent(Object entry, int col) {
		ComenziReportEntry cse = (ComenziReportEntry) entry;
		switch (col) {
			case 0:
				return cse.getProdus();
			case 1:
				return Utils.getString2Decimals(cse.getStoc());
			case 2:
				return Utils.getString2Decimals(cse.getConsum());
			case 3:
				return Utils.getString2Decimals(cse.getMedieConsum());
			case 4: {
				float ret = (float) cse.getComanda();
				// An order quantity of zero or below prints as an empty cell, so only rows with
				// something to order show a number; for example 0.0 gives "" and 2.5 gives its
				// two-decimal text.
				if (ret > 0) {
					return Utils.getString2Decimals(ret);
				} else {
					return "";
				}
			}
			default:
				return null;
		}
	}
}
