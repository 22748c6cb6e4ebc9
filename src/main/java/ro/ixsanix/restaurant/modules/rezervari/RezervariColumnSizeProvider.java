/*
 * Supplies per-column size values for the reservation table: column 0, the room label, gets 4, and
 * every other column, including the flag and calendar columns, gets 1.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import ro.ixsanix.utils.gui.table.ColumnSizeProvider;

class RezervariColumnSizeProvider implements ColumnSizeProvider {
	final ListaRezervariPanel panel;

	RezervariColumnSizeProvider(ListaRezervariPanel panel) {
		this.panel = panel;
	}

	public int getColumnSize(int columnIndex) {
		switch (columnIndex) {
			case 0: {
				return 4;
			}
			case 1: {
				return 1;
			}
			case 2: {
				return 1;
			}
		}

		return 1;
	}
}
