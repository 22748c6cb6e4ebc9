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

/**
 * Table model pentru produsele unei comenzi.
 * 
 */
public class TouchOrderTableModel extends AbstractTableModel implements
		ColumnSizeProvider {

	protected String[] _columnNames = new String[] { 
			LangRoAll.servire, 
			LangRoAll.produs,
			LangRoAll.cantitate, 
			LangRoAll.valoare,
	};
	protected Class[] _columnTypes = new Class[] { 
			String.class, 
			String.class,
			String.class,
			String.class,
	};

	protected Vector _sales = null;

	public TouchOrderTableModel() {
		super();

		_sales = new Vector();
	}

	public void updateTable(Vector data) {
		if (data == null) {
			throw new NullPointerException("data might not be null");
		}

		this._sales = data;

		fireTableDataChanged();
	}

	public void clear() {
		updateTable(new Vector());
	}

	/**
	 * Returns the number of columns, according to the column names array.
	 * 
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return _columnNames.length;
	}

	/**
	 * Returns the number of sales in the table
	 * 
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		if (_sales == null) {
			return 0;
		}
		return _sales.size();
	}

	/**
	 * Builds the cell text based on the sale stored at the rowIndex position in
	 * _sales.
	 * 
	 * The columns are built as follows: <br>
	 * 0. servire <br>
	 * 1. produs (mod preparare) <br>
	 * 2. cantitate <br>
	 * 3. total <br>
	 * 
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		Object oRet = null;
		if (_sales == null) {
			return null;
		}

		if (rowIndex >= _sales.size() || rowIndex < 0 || columnIndex < 0
				|| columnIndex >= _columnNames.length) {
			return null;
		}

		String sRet = "";
		Sale sale = ((Sale) _sales.elementAt(rowIndex));

		switch (columnIndex) {
		case 0: {
			int serviri = sale.getIdServire();
			String name = "";
			if (serviri != -1) {
				name = RestLogic.getInstance().getOrdineServireName(serviri);
			}
			sRet += name;
		}
			break;
		case 1: {
			String nume = sale.getProductName();
			String modPreparare = sale.getModPreparare();

			if(Validators.correctString(modPreparare)) {
				nume += " (" + modPreparare + ")";
			}
			
			sRet += nume;
		}
			break;
		case 2:
			sRet += sale.getQuantity();
			break;
		case 3:
			sRet += Utils.getString2Decimals(sale.getTotal());
			break;
		
		default:
			break;
		}
		oRet = sRet;

		return oRet;
	}

	public Sale getEntryAtRow(int r) {
		return (Sale) this._sales.elementAt(r);
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	}

	public Class getColumnClass(int columnIndex) {
		if (columnIndex >= _columnTypes.length) {
			return String.class;
		}
		return _columnTypes[columnIndex];
	}

	public String getColumnName(int column) {
		if (column >= _columnNames.length) {
			return "";
		}
		return _columnNames[column];
	}

	/**
	 * Returns the total value of all sales.
	 * 
	 * @return the total value of all sales.
	 */
	public float getTotal() {
		float total = 0;
		for (Iterator iter = _sales.iterator(); iter.hasNext();) {
			total += ((Sale) iter.next()).getTotal();
		}

		return total;
	}

	public void addSale(Sale sale) {
		_sales.add(sale);

		int first = this.getRowCount() - 1;
		int last = first;
		fireTableRowsInserted(first, last);
	}

	public Vector getAllSales() {
		return this._sales;
	}

	public void removeTempSale(Sale sale) {
		if (sale.isEmpty()) {
			_sales.remove(sale);
		}
	}

	/**
	 * @see ro.ixsanix.utils.gui.table.ColumnSizeProvider#getColumnSize(int)
	 */
	public int getColumnSize(int column) {
		switch (column) {
		case 1:
			return 4;
		}
		return 1;
	}
}
