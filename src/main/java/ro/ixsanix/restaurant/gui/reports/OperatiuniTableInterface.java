/*
 * Read-only table adapter whose rows are plain strings: every cell in a row returns that row's
 * String whatever the column, and edits are ignored.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Vector;

import ro.ixsanix.utils.gui.table.TmInterface;

class OperatiuniTableInterface implements TmInterface {

	public void setValueAt(Object val, int row, int col, Vector data) {
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public Object getValueAt(int row, int col, Vector data) {
		return (String)data.elementAt(row);
	}

	OperatiuniTableInterface(RaportOperatiuni operatiuni) {
		this.operatiuni = operatiuni;
	}
	final RaportOperatiuni operatiuni;
}
