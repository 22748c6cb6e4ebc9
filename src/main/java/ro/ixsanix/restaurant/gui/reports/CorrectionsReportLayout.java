/*
 * Describes the printed corrections report: six columns named by CorrectionsPanel.columns, their
 * relative widths, a totals row and the cell text for each CorrectionsEntry. The title, print
 * criteria and amount total are read from the panel each time they are asked for, so they follow
 * its current state.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Hashtable;

import ro.ixsanix.restaurant.base.reports.CorrectionsEntry;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

class CorrectionsReportLayout implements ReportInterface {
	CorrectionsReportLayout(CorrectionsPanel panel) {
		this.panel = panel;
	}

	final CorrectionsPanel panel;

	public int getColumnCount() {
		return CorrectionsPanel.columns.length;
	}

	/**
	 * Widths are relative: the product column gets 4 units, the date column 3 and every other
	 * column 1.
	 */
	public int getColumnSize(int colIndex) {
		switch (colIndex) {
			case 0:
				return 1;
			case 1:
				return 4;
			case 2:
				return 1;
			case 3:
				return 1;
			case 4:
				return 1;
			case 5:
				return 3;
			default:
				return 1;

		}
	}

	public String getColumnName(int colNumber) {
		return CorrectionsPanel.columns[colNumber];
	}

	public String getTotal(int colIndex) {
		// The totals row puts the total label under column 0 and repeats the panel's displayed
		// amount total under column 3, which is the amount column; all other columns stay blank.
		switch (colIndex) {
			case 0:
				return LangRoAll.total;

			case 3:
				return panel.totalSuma.getText();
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
		switch (col) {
			case 0:
				return cse.getWaiterName();
			case 1:
				return cse.getProdus();
			case 2:
				// Quantity is shown with three decimals and amount with two, the same as in the
				// table model.
				return Utils.getString3Decimals(cse.getQuantity());
			case 3:
				return Utils.getString2Decimals(cse.getSuma());
			case 4:
				return cse.getSupervisorName();
			case 5:
				return cse.getDate();

			default:
				return null;
		}
	}
}
