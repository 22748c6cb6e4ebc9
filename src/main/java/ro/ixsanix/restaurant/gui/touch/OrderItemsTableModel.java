/*
 * Read-only Swing table model that shows a Vector of Sale rows as four text columns: serving order
 * name, product name with its preparation label, quantity and total. setRows and clearRows swap
 * the whole list and fire a full data change, while addRow appends one row and fires a single-row
 * insert. getTotalValue sums the same totals shown in the last column. getColumnSize gives
 * relative column widths through ColumnSizeProvider.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.ColumnSizeProvider;
import ro.ixsanix.utils.multilang.LangRoAll;

@SuppressWarnings("unchecked")
public class OrderItemsTableModel extends AbstractTableModel implements
		ColumnSizeProvider {
	// vars
	protected String[] columnNames = { LangRoAll.servire, LangRoAll.produs,
			LangRoAll.cantitate, LangRoAll.valoare };

	/**
	 * Every column is declared as String because getValueAt builds each cell by appending to an
	 * empty string.
	 */
	protected Class[] columnClasses = { String.class, String.class,
			String.class, String.class };

	protected Vector rows = null;

	public OrderItemsTableModel() {
		rows = new Vector();
	}

	/**
	 * The given Vector itself becomes the row list, so changes the caller makes to it later show
	 * up in the model without an event. Null is refused so that the row list stays non-null after
	 * construction.
	 */
	public void setRows(Vector data2) {
		if (data2 == null) {
			throw new NullPointerException("data might not be null");
		}
		rows = data2;

		fireTableDataChanged();
	}

	public void clearRows() {
		setRows(new Vector());
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		if (rows == null) {
			return 0;
		}
		return rows.size();
	}

	/**
	 * Column 0 shows the serving order name, column 1 the product name with an optional label,
	 * column 2 the quantity and column 3 the total. A negative row index or a column outside 0..3
	 * returns null instead of a string.
	 */
	public Object getValueAt(int row, int col) {
		if (rows == null) {
			return null;
		}
		if (row > rows.size() || row < 0 || col < 0
				|| col >= columnNames.length) {
			return null;
		}
		String out = "";

		Sale mi = (Sale) rows.elementAt(row);
		switch (col) {
		case 0:
			int order_id = mi.getIdServire();
			String order_name = "";
			// An id of -1 means there is no serving order, so the cell stays empty and RestLogic
			// is not queried.
			if (order_id != -1) {
                order_name = RestLogic.getInstance().getOrdineServireName(order_id);
            }
			out += order_name;
			break;
		case 1:
			String name = mi.getProductName();
			String label = mi.getModPreparare();
			// The label is added in parentheses only when Validators.correctString accepts it, so
			// a product "Steak" with label "medium" becomes "Steak (medium)".
			if (Validators.correctString(label)) {
                name += " (" + label + ")";
            }

			out += name;
			break;
		case 2:
			out += mi.getQuantity();
			break;
		case 3:
			out += Utils.getString2Decimals(mi.getTotal());
			break;
		}
		return out;
	}

	public Sale getRow(int orderedItem) {
		return (Sale) rows.elementAt(orderedItem);
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public Class getColumnClass(int c) {
		if (c >= columnClasses.length) {
			return String.class;
		}
		return columnClasses[c];
	}

	public void setValueAt(Object value, int row, int col) {
	}

	public String getColumnName(int col) {
		if (col >= columnNames.length) {
			return "";
		}
		return columnNames[col];
	}

	/**
	 * Adds up getTotal over all rows as floats. An empty list gives 0.
	 */
	public float getTotalValue() {
		float result = 0;

		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Sale mi = (Sale) iter.next();
			result += mi.getTotal();
		}

		return result;
	}

	public void addRow(Sale item) {
		rows.add(item);

		// The new row is always last, so with 3 rows after the add the insert event is fired for
		// index 2 only.
		int index = getRowCount() - 1;
		fireTableRowsInserted(index, index);
	}

	public Vector getRows() {
		return rows;
	}

	/**
	 * The row is removed only when the Sale reports isEmpty(). No table event is fired here.
	 */
	public void removeIfCancelled(Sale menuItem) {
		if (menuItem.isEmpty()) {
			rows.remove(menuItem);
		}
	}

	// --------------------------------------------------------------
	// - Interface ColumnSizeProvider -
	// --------------------------------------------------------------

	public int getColumnSize(int col) {
		// Relative widths: the product column gets 4 shares and every other column gets 1.
		switch (col) {
		case 1:
			return 4;
		default:
			return 1;
		}
	}

}
