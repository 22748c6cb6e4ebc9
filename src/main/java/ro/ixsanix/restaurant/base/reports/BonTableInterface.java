package ro.ixsanix.restaurant.base.reports;

import java.util.Vector;

import ro.ixsanix.utils.gui.table.TmInterface;

/**
 * Read-only table adapter for BonReport: no cell can be edited, and setValueAt ignores edits.
 */
class BonTableInterface implements TmInterface {

	final BonReport bonReport;
	BonTableInterface(BonReport bonReport) {
		super();
		this.bonReport = bonReport;
	}

	public void setValueAt(Object value, int row, int col, Vector data) {

	}

	public boolean isCellEditable(int rowIndex, int col) {
		
		return false;
	}

	public Object getValueAt(int row, int col, Vector dataValue) {
		// The column index is ignored: each row has one String, shown whatever the column.
		return (String)dataValue.elementAt(row);
	}

}
