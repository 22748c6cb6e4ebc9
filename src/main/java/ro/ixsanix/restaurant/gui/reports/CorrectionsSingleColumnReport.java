/*
 * Lays out the corrections report as a single column by packing every field of a CorrectionsEntry
 * into one pipe-separated string. The header and the total are built the same way as single
 * strings.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Hashtable;

import ro.ixsanix.restaurant.base.reports.CorrectionsEntry;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

class CorrectionsSingleColumnReport implements ReportInterface {
	CorrectionsSingleColumnReport(CorrectionsPanel panel) {
		this.panel = panel;
	}

	final CorrectionsPanel panel;

	public int getColumnCount() {
		return 1;
	}

	public int getColumnSize(int colIndex) {
		return 1;
	}

	public String getColumnName(int colNumber) {
		switch (colNumber) {
			case 0:
				return LangRoAll.produs + "|" + LangRoAll.cantitate + "|" + LangRoAll.valoare;
			default:
				return null;
		}
	}

	public String getTotal(int colIndex) {
		switch (colIndex) {
			case 0:
				// The total is the total label, a colon and the amount total shown on the panel.
				return LangRoAll.total + ": " + panel.totalSuma.getText();
			default:
				return "";
		}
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
		CorrectionsEntry cse = (CorrectionsEntry) entry;
		// A null entry returns null instead of failing on the first getter call.
		if (cse == null) {
			return null;
		}

		switch (col) {
			case 0:
				// The fields appear as waiter, supervisor, product, quantity with three decimals,
				// amount with two decimals, then date, joined by '|'.
				return cse.getWaiterName() + "|" + cse.getSupervisorName() + "|" + cse.getProdus() + "|" + Utils.getString3Decimals(cse.getQuantity()) + "|" + Utils.getString2Decimals(cse.getSuma()) + "|"
						+ cse.getDate();
			default:
				return "";
		}
	}
}
