/*
 * Provides a read-only table model for the detail rows of a sale that was not discharged, showing
 * the note, the date and the required quantity as text; edits are ignored.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Vector;

import ro.ixsanix.restaurant.base.reports.VanzariNedescataDetaliiEntry;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.TmInterface;

class NedescarcataDetailsTableModel implements TmInterface {
	final DetaliiVanzareNedescarcata detaliiVanzare;

	NedescarcataDetailsTableModel(DetaliiVanzareNedescarcata parent) {
		detaliiVanzare = parent;
	}

	public void setValueAt(Object object, int row, int column, Vector vec) {
		// nothing here, we're not interested
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	/**
	 * Column 2 is formatted with Utils.getString2Decimals; any column beyond 2 yields null.
	 */
	public Object getValueAt(int row, int column, Vector vec) {
		VanzariNedescataDetaliiEntry item = (VanzariNedescataDetaliiEntry) vec.elementAt(row);
		switch (column) {
		case 0:
			return item.getNota();
		case 1:
			return item.getData();
		case 2:
			return Utils.getString2Decimals(item.getNecesar());
		default:
			break;
		}

		return null;
	}
}
