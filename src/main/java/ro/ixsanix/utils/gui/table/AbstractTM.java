/*
 * Table model that keeps its rows in a Vector and hands cell reads, writes and editability to a
 * TmInterface, passing it that Vector on each access. Column names and types are fixed arrays
 * given at construction. refresh swaps in a new row Vector, using an empty one for null, and
 * notifies listeners.
 */
package ro.ixsanix.utils.gui.table;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class AbstractTM extends AbstractTableModel implements ColumnSizeProvider {

	private String[] columns;
	private Class[] _columnTypes;
	private Vector data;
	private TmInterface inter;

	public AbstractTM(String[] columns, Class[] classes,TmInterface inter) {
		this.columns = columns;
		this.inter = inter;
		_columnTypes = classes;
		setData(new Vector());
	}

	public void refresh(Vector newData) {
		setData(newData);
		fireTableDataChanged();
	}

	private void setData(Vector newData) {
		if (newData != null) {
			data = newData;
		} else {
			data = new Vector();
		}
	}

	public int getColumnCount() {
		return columns.length;
	}

	public int getRowCount() {
		return data.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		return inter.getValueAt(rowIndex, columnIndex,data);
	}

	public String getColumnName(int column) {
		return columns[column];

	}
	/**
	 * Returns null instead of throwing for an index outside 0 to size-1; setObjectAt likewise
	 * ignores such an index.
	 */
	public Object getObjectAt(int rowIndex) {
		if (rowIndex >= data.size() || rowIndex < 0) {
			return null;
		}

		return data.elementAt(rowIndex);

	}

	public void setObjectAt(int rowIndex, Object newValue) {
		if (rowIndex >= data.size() || rowIndex < 0) {
			return;
		}

		data.setElementAt(newValue, rowIndex);

	}
	
	/**
	 * Returns the model's own Vector, so sorting it in place reorders the rows shown.
	 */
	public Vector getData(){
		return data;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return inter.isCellEditable(rowIndex, columnIndex);
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

		inter.setValueAt(aValue,rowIndex,columnIndex,data);
		

	}

	public Class getColumnClass(int columnIndex) {
		// Columns past the end of the type array report String, e.g. index 3 when two types were
		// given.
		if (columnIndex >= _columnTypes.length) {
			return String.class;
		} else {
			return _columnTypes[columnIndex];
		}
	}

	/**
	 * Every column reports size 1.
	 */
	public int getColumnSize(int column) {
		return 1;
	}

}
