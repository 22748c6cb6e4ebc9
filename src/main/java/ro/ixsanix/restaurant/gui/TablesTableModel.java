/*
 * Adapts a Vector of Table objects to a two-column JTable model that shows each table's label and
 * the name of its location.
 */
package ro.ixsanix.restaurant.gui;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.multilang.LangRoAll;

public class TablesTableModel extends AbstractTableModel {
	private java.lang.String[] columnNames = { "Nume masa",
			LangRoAll.locatie };

	@Override
	public java.lang.String getColumnName(int column) {
		if (column < columnNames.length && column >= 0)
			return columnNames[column];
		return "";
	}

	private java.util.Vector rows;

	public TablesTableModel(Vector n) {
		setRows(n);
	}

	/**
	 * Keeps the given Vector itself, not a copy, and fires a full data change so that attached
	 * tables reload.
	 */
	public void setRows(Vector n) {
		this.rows = n;
		fireTableDataChanged();
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		return rows.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		Table table = (Table) rows.elementAt(rowIndex);
		switch (columnIndex) {
		case 0:
			return table.getLabel();
		case 1:
			// Looks up the location on each call, so the name follows RestLogic's current data.
			return RestLogic.getInstance().getLocationById(table.getIdLocatie())
					.getName();
		}
		return "";
	}

}
