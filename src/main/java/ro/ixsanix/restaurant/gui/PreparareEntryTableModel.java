package ro.ixsanix.restaurant.gui;

import java.util.Vector;

import ro.ixsanix.restaurant.PreparareEntry;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.TmInterface;

/**
 * Read-only table model for preparation entries: product, quantity with three decimals, sale value
 * with two.
 */
class PreparareEntryTableModel implements TmInterface {

	final AddProductiePanel productiePanel;

	PreparareEntryTableModel(final AddProductiePanel productiePanel) {
		this.productiePanel = productiePanel;
	}

	/**
	 * Left empty because no cell is editable, so this is never reached through editing.
	 */
	public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex, final Vector data) {

	}

	public boolean isCellEditable(final int row, final int col) {
		return false;
	}

	public Object getValueAt(final int rowIndex, final int columnIndex, final Vector data) {
		final PreparareEntry entry = (PreparareEntry) data.elementAt(rowIndex);
		switch (columnIndex) {
		case 0:
			return entry.getProdus();
		case 1:
			return Utils.getString3Decimals(entry.getCantitate());
		case 2:
			return Utils.getString2Decimals(entry.getValoareVanzare());
		}
		// Any column beyond the three shown yields null.
		return null;
	}
}
