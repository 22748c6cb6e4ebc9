package ro.ixsanix.restaurant.gui;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Table model for tables, showing the label and the location name.
 */
public class EditTablesModel extends AbstractTableModel {

	private String _columnNames[] = { "Nume masa", LangRoAll.locatie };

	private Vector data;

	/**
	 * An out-of-range column gets an empty header instead of an exception.
	 */
	public String getColumnName(final int column) {
		if (column < _columnNames.length && column >= 0) {
			return _columnNames[column];
		} else {
			return "";
		}
	}

	public EditTablesModel(Vector data) {
		setData(data);
	}

	/**
	 * Listeners are notified right away; getRowCount needs a non-null vector.
	 */
	public void setData(Vector data) {
		this.data = data;
		this.fireTableDataChanged();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return _columnNames.length;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return data.size();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int col) {
		final Table table = (Table) data.elementAt(row);
		switch (col) {
		case 0:
			return table.getLabel();
		case 1:
			// Looks up the location on every render; a missing location id would throw here.
			return RestLogic.getInstance().getLocationById(table.getIdLocatie()).getName();
		}
		return "";
	}
}
