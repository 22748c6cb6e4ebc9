/*
 * Base for read-only Swing table models over a private Vector copy of the given items. Sorting is
 * kept as an index map, where rowOrder at a view row holds a position in items, so sorting never
 * reorders the stored items. Subclasses supply a Comparator per column and read rows through
 * getObjectAtRow. Repeated sortByColumn calls on one column flip direction, and a new column
 * starts ascending. Loading new items resets the map to load order but keeps sortColumn and
 * ascending.
 */
package ro.ixsanix.utils.gui;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public abstract class EnhancedTableModel extends AbstractTableModel {

	private Vector items = null;
	private int[] rowOrder = null;
	private int sortColumn = -1;
	private boolean ascending = true;

	public EnhancedTableModel(Collection items) {
		super();
		loadItems(items);
	}

	/**
	 * A null collection becomes an empty Vector, so getRowCount returns 0 instead of failing.
	 */
	private void loadItems(Collection _items) {
		if (_items == null)
			items = new Vector();
		else
			items = new Vector(_items);

		rebuildRowOrder();

		fireTableDataChanged();
	}

	private void rebuildRowOrder() {
		rowOrder = new int[items.size()];
		for (int i = 0; i < rowOrder.length; i++) {
			rowOrder[i] = i;
		}
	}

	public int getRowCount() {
		return items.size();
	}

	/**
	 * Maps the view row through rowOrder; out-of-range indexes, including -1, return null.
	 */
	protected Object getObjectAtRow(int rowIndex) {
		if (items == null)
			return null;
		if (rowIndex >= 0 && rowIndex < items.size()) {
			int pos = rowOrder[rowIndex];
			return items.elementAt(pos);
		}
		return null;
	}

	@Override
	public boolean isCellEditable(int parm1, int parm2) {
		return false;
	}

	@Override
	public void setValueAt(Object parm1, int parm2, int parm3) {
	}

	/**
	 * Returns the stored Vector in load order, not in sorted order.
	 */
	public Vector getItems() {
		return items;
	}

	public void setItems(Collection items) {
		loadItems(items);
	}

	/**
	 * Example: sortByColumn(2) twice sorts column 2 ascending, then descending; a following
	 * sortByColumn(0) sorts column 0 ascending.
	 */
	public void sortByColumn(int columIndex) {
		if (columIndex == sortColumn) {
			ascending = !ascending;
		} else {
			sortColumn = columIndex;
			ascending = true;
		}

		sortRows(columIndex);
	}

	/**
	 * Order comes from indexOf on the sorted copy, skipping indices already taken, so equal
	 * duplicate items each keep their own row. Each lookup is linear, so sorting is quadratic in
	 * row count.
	 */
	private void sortRows(int columIndex) {
		Vector clone = (Vector) items.clone();
		Collections.sort(clone, getComparatorForColumn(columIndex));
		if (!ascending)
			Collections.reverse(clone);

		int i = 0;
		boolean[] used = new boolean[items.size()];
		for (Object object : clone) {
			int pos = items.indexOf(object);
			while (used[pos])
				pos = items.indexOf(object, pos + 1);
			used[pos] = true;
			rowOrder[i++] = pos;
		}
		fireTableDataChanged();
	}

	protected abstract Comparator getComparatorForColumn(int columIndex);

	public boolean isSortedByColumn(int columnIndex) {
		if (sortColumn == columnIndex)
			return true;

		return false;
	}

	public boolean isSortedAscending() {
		return ascending;
	}
}
