/*
 * Serves a read-only two-column table of Sale rows for an order's details: the product name, and
 * the marked quantity with three decimals.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Vector;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.TmInterface;

class DetaliiOrderTableModel implements TmInterface {

	DetaliiOrderTableModel(DetaliiOrder order) {
		this.order = order;
	}

	final DetaliiOrder order;

	public Object getValueAt(int rowIndex, int columnIndex, Vector objectsList) {
		Sale s = (Sale) objectsList.elementAt(rowIndex);
		switch (columnIndex) {
			case 0:
				return s.getProductName();
			case 1:
				return Utils.getString3Decimals(s.getCantitateMarcata());
			default:
				return null;
		}
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	/**
	 * Does nothing, because isCellEditable refuses every cell.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector objectsList) {
	}
}
