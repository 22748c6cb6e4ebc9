/*
 * Table-model callback for RetailTable. Column 0 returns the sale's product name, column 1 its
 * quantity, and column 2 its total formatted with two decimals. No cell can be edited.
 */
package ro.ixsanix.restaurant.gui.retail;

import java.util.Vector;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.TmInterface;

class SaleTableValues implements TmInterface {
	final RetailTable table;
	SaleTableValues(RetailTable table) {
		this.table = table;
	}

	public Object getValueAt(int row, int column, Vector data) {
		Object res = null;
		// The row's Sale is read from the table model, not from the data argument. Any column
		// beyond 2 yields null.
		Sale s = (Sale) table.getTm().getObjectAt(row);
		switch (column) {
		case 0:
			res = s.getProductName();
			break;
		case 1:
			res = s.getQuantity();
			break;
		case 2:
			res = Utils.getString2Decimals(s.getTotal());
		}
		return res;
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public void setValueAt(Object o, int row, int col, Vector data) {
	}

}
