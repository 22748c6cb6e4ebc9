/*
 * Feeds a read-only table from a Vector of CorrectionsEntry rows, with the same six columns and
 * number formats as the printed corrections report.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Vector;

import ro.ixsanix.restaurant.base.reports.CorrectionsEntry;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.TmInterface;

class CorrectionsTableModel implements TmInterface {
	CorrectionsTableModel(CorrectionsPanel panel) {
		this.panel = panel;
	}

	final CorrectionsPanel panel;

	public Object getValueAt(int rowIndex, int columnIndex, Vector objectsList) {
		// The row comes from the list the caller passes in and is not stored here; an index
		// outside that list throws from Vector.elementAt.
		CorrectionsEntry cse = (CorrectionsEntry) objectsList.elementAt(rowIndex);

		switch (columnIndex) {
			case 0:
				return cse.getWaiterName();
			case 1:
				return cse.getProdus();
			case 2:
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

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	/**
	 * Empty because no cell is editable.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector objectsList) {
	}
}
