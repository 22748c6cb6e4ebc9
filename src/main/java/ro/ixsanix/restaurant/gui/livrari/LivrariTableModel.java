package ro.ixsanix.restaurant.gui.livrari;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.ColumnSizeProvider;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * This is a table model, designed for the sales table in the livrari mode.
 */
public class LivrariTableModel extends AbstractTableModel implements ColumnSizeProvider {

	protected String[] _columnNames = {LangRoAll.produs, LangRoAll.cantitate, LangRoAll.valoare};
	protected Class[] _columnTypes = new Class[]{String.class, String.class, String.class};

	protected Vector _sales = null;

	/**
	 * Create a new table model.
	 */
	public LivrariTableModel() {

		// Populate the local data structure that holds all receipt
		// items.
		_sales = new Vector();
		set_columnNamesAndClass();
	}

	/**
	 * Hook for subclasses that show other columns; the base keeps the default names and types.
	 */
	protected void set_columnNamesAndClass() {
	}

	/**
	 * Update table data and display the newly added items.
	 *
	 * @param data a vector filled with Sale objects
	 */
	public void updateTable(Vector data) {
		// Rejects null so the row methods can rely on a non-null vector.
		if (data == null) {
			throw new NullPointerException("data might not be null");
		}
		// Keeps the given vector itself, so later changes by the caller show up in the table
		// without an event.
		_sales = data;
		fireTableDataChanged();
	}

	/**
	 * Delete all items from the table.
	 */
	public void clear() {
		updateTable(new Vector());
	}

	//
	//
	// The following methods extend AbstractTableModel; check the
	// Swing API documentation for their explanation.
	//
	//

	@Override
	public int getColumnCount() {
		return _columnNames.length;
	}

	@Override
	public int getRowCount() {
		if (_sales == null) {
			return 0;
		}
		return _sales.size();
	}

	@Override
	public Object getValueAt(int row, int column) {
		if (_sales == null)
			return null;
		// Out-of-range cells return null instead of throwing.
		if ((row >= _sales.size()) || (row < 0) || (column < 0) || (column >= _columnNames.length)) {
			return null;
		}
		String value = "";
		Sale sale = (Sale) _sales.elementAt(row);
		switch (column) {
			case 0:
				String productName = sale.getProductName();
				String modPreparare = sale.getModPreparare();
				if (Validators.correctString(modPreparare)) {
					// Example: "Pizza" with preparation "picanta" shows as "Pizza (picanta)".
					productName += " (" + modPreparare + ")";
				}
				value += productName;
				break;

			case 1:
				value += sale.getQuantity();
				break;

			case 2:
				value += Utils.getString2Decimals(sale.getTotal());
				break;
		}
		return value;
	}

	public Sale getEntryAtRow(int row) {
		// Unlike getValueAt, an invalid row here throws.
		return (Sale) _sales.elementAt(row);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	@Override
	public Class getColumnClass(int column) {
		if (column >= _columnTypes.length)
			return String.class;
		return _columnTypes[column];
	}

	@Override
	public void setValueAt(Object aValue, int row, int column) {
		// we cannot modify the data model.
	}

	@Override
	public String getColumnName(int column) {
		if (column >= _columnNames.length)
			return "";
		return _columnNames[column];
	}

	/**
	 * Compute the sum of all sales in the table.
	 *
	 * @return the sum of all sales
	 */
	public float getTotal() {
		float sum = 0f;

		// Sums in float, so many items can carry rounding error.
		for (Sale sale : (Vector<Sale>) _sales) {
			sum += sale.getTotal();
		}
		return sum;
	}

	public void addSale(Sale sale) {
		_sales.add(sale);
		int row = getRowCount() - 1;
		fireTableRowsInserted(row, row);
	}

	public Vector getAllSales() {
		return _sales;
	}

	/**
	 * Removes the entry at index returnSize, and only when the temporary sale is empty.
	 */
	public void removeTempSale(Sale tempSale, int returnSize) {
		if (tempSale.isEmpty()) {
			_sales.remove(returnSize);
		}
	}

	/**
	 * @param column the column number for which we need the width.
	 * @return the relative width of the column: 7 for the product column, 1 for the others.
	 */
	public int getColumnSize(int column) {
		switch (column) {
			case 0:
				return 7;
			default:
				return 1;
		}
	}
}
