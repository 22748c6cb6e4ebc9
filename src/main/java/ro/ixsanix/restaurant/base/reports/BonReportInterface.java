package ro.ixsanix.restaurant.base.reports;

import java.util.Hashtable;

import ro.ixsanix.utils.gui.ReportInterface;

/**
 * Print description of BonReport: one column named from BonReport.columns with width 1, no totals
 * and a landscape layout. The title and the criteria come from the report itself.
 */
class BonReportInterface implements ReportInterface {

	final BonReport bonReport;
	BonReportInterface(BonReport bonReport) {
		super();
		this.bonReport = bonReport;
	}

	public int getColumnCount() {
		return BonReport.columns.length;
	}

	public int getColumnSize(int column) {
		return 1;
	}

	public String getColumnName(int column) {
		return BonReport.columns[column];
	}

	public String getTotal(int col) {
		return "";
	}

	public String getReportTitle() {
		return bonReport.getName();
	}

	public Hashtable getCriteria() {
		return bonReport.printCriteria;
	}

	public boolean isLandscape() {
		return true;
	}

	public String getCellContent(Object value, int col) {
		// Every printed value must be a String; any other type throws ClassCastException.
		return (String)value;
	}
	
	
}
