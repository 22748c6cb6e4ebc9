/*
 * Single-selection JTable that sorts its AbstractTM rows in place when a header is clicked, and
 * serves as the SortOrder its SortableHeaderRenderer reads to draw the arrow. Clicking the sorted
 * column again flips the direction; another column starts ascending. refresh loads new rows and
 * clears the sort state.
 */
package ro.ixsanix.utils.gui.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;

public class SortableTable extends JTable implements SortOrder {

	private int _sortedColumn = -1;

	private boolean _ascending = true;

	private AbstractTM tm;

	private SortComparatorProvider sortProvider;

	public SortableTable(AbstractTM tableModel, SortComparatorProvider sortProvider) {
		super(tableModel);

		tm = tableModel;
		this.sortProvider = sortProvider;

		initComponents();
	}

	private final void initComponents() {

		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JTableHeader header = getTableHeader();
		header.setDefaultRenderer(new SortableHeaderRenderer(this));
		// With reordering off, the view index from getColumnIndexAtX equals the model column index
		// that sorting uses.
		header.setReorderingAllowed(false);
		header.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {

				int columnIndex = getTableHeader().getColumnModel()
						.getColumnIndexAtX(e.getX());
				if (e.getClickCount() == 1 && columnIndex != -1) {
					sortByColumn(columnIndex);
					getTableHeader().repaint();
				}
			}
		});
	}


	public boolean isSortedByColumn(int columnIndex) {
		return _sortedColumn == columnIndex;
	}

	public boolean isSortedAscending() {
		return _ascending;
	}

	public void sortByColumn(int columnIndex) {
		// Example: column 2 ascending, click 2 gives descending; click 4 sets column 4 ascending.
		if (columnIndex == _sortedColumn) {
			_ascending = !_ascending;
		} else {
			_sortedColumn = columnIndex;
			_ascending = true;
		}

		Vector data = tm.getData();

		Comparator c = sortProvider.getComparatorForColumn(columnIndex);

		if (c != null) {
			// Descending is made by sorting ascending and reversing the Vector; with no comparator
			// the state and arrow still change but the rows stay put.
			Collections.sort(data, c);

			if (!_ascending) {
				Collections.reverse(data);
			}
			tm.fireTableDataChanged();
		}
	}

	public void refresh(Vector newData) {
		tm.refresh(newData);
		resetSorting();
	}

	private void resetSorting() {
		_sortedColumn = -1;
		_ascending = true;
		getTableHeader().repaint();
	}


}
