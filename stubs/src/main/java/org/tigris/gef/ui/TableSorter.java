// Stand-in for Tigris GEF (org.tigris.gef, not on Maven Central): only the members this program calls.
package org.tigris.gef.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/** A view of another TableModel with its rows sorted by one column (double-click a header to sort, again to reverse). */
public class TableSorter extends AbstractTableModel implements TableModelListener {
	private static final long serialVersionUID = 1L;
	private TableModel model;
	private Integer[] rows = new Integer[0];
	private int sortColumn = -1;
	private boolean ascending = true;

	public TableSorter() {
	}

	public void setModel(TableModel m) {
		if (model != null)
			model.removeTableModelListener(this);
		model = m;
		if (m != null)
			m.addTableModelListener(this);
		resort();
		fireTableStructureChanged();
	}

	public void tableChanged(TableModelEvent e) {
		resort();
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
			fireTableStructureChanged();
		else
			fireTableDataChanged();
	}

	public void sortByColumn(int column, boolean asc) {
		sortColumn = column;
		ascending = asc;
		resort();
		fireTableDataChanged();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void resort() {
		int n = model == null ? 0 : model.getRowCount();
		rows = new Integer[n];
		for (int i = 0; i < n; i++)
			rows[i] = i;
		if (sortColumn < 0 || model == null || sortColumn >= model.getColumnCount())
			return;
		Comparator<Integer> c = (a, b) -> {
			Object x = model.getValueAt(a, sortColumn), y = model.getValueAt(b, sortColumn);
			if (x == null || y == null)
				return x == null ? (y == null ? 0 : -1) : 1;
			if (x instanceof Comparable && x.getClass() == y.getClass())
				return ((Comparable) x).compareTo(y);
			return x.toString().compareTo(y.toString());
		};
		Arrays.sort(rows, ascending ? c : c.reversed());
	}

	public void addMouseListenerToHeaderInTable(final JTable table) {
		table.setColumnSelectionAllowed(false);
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int view = table.getColumnModel().getColumnIndexAtX(e.getX());
				int column = view < 0 ? -1 : table.convertColumnIndexToModel(view);
				if (e.getClickCount() == 2 && column != -1)
					sortByColumn(column, column != sortColumn || !ascending);
			}
		});
	}

	public int getRowCount() {
		return rows.length;
	}

	public int getColumnCount() {
		return model == null ? 0 : model.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return model.isCellEditable(rows[row], column);
	}

	public Object getValueAt(int row, int column) {
		return model.getValueAt(rows[row], column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		model.setValueAt(value, rows[row], column);
	}
}
