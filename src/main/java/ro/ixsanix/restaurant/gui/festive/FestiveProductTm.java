/*
 * Read-only cell adapter for the product table of the event edit panel. Each row is cast to a
 * FestiveProductEntry and shown as text: serving, product, quantity with three decimals, then
 * price and value with two decimals.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.util.Vector;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.TmInterface;

class FestiveProductTm implements TmInterface {

	final FestiveEditPanel panel;


	FestiveProductTm(FestiveEditPanel panel) {
		this.panel = panel;
	}

	/**
	 * Edits are ignored, which matches isCellEditable refusing every cell.
	 */
	public void setValueAt(Object o, int row, int column, Vector data) {
		// do nothing
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public Object getValueAt(int row, int column, Vector data) {
		FestiveProductEntry prod = (FestiveProductEntry) data.get(row);
		
		switch (column) {
			case 0: return prod.getServire();
			case 1: return prod.getProdus();
			case 2: return Utils.getString3Decimals(prod.getCantitate());
			case 3: return Utils.getString2Decimals(prod.getPret());
			case 4: return Utils.getString2Decimals(prod.getValoare());
			// Any column past the fifth gives no value.
			default: return null;
		}
	}

}
