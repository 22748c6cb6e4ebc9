/*
 * Supplies fixed table column sizes by index: 20 for column 0, 40 for column 1, and 10 for column
 * 2 and every later column, so extra columns need no change here.
 */
package ro.ixsanix.restaurant.modules.acces.gui;

import ro.ixsanix.utils.gui.table.ColumnSizeProvider;

class ColumnWidthProvider implements ColumnSizeProvider {
	final AccesFOPanel panel;
	final String[] columnNames;
	ColumnWidthProvider(AccesFOPanel panel, String[] columnNames) {
		this.panel = panel;
		this.columnNames = columnNames;
	}
	public int getColumnSize(int column) {
		switch (column)	{
			case 0: return 20;//data creearii
			case 1: return 40;//nume abonament
			case 2: return 10;//status
			default: return 10;				
		}
	}
}
