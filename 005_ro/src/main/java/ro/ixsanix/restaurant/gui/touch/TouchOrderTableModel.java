/*
 * A read-only Swing table model over a Vector of Sale. It shows the servire name, the product with
 * its modPreparare, the quantity and the two-decimal total, all as strings. updateTable swaps the
 * whole vector and fires a full data change, addSale appends one row and fires a single-row
 * insert, and getTotal sums the totals.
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

public class TouchOrderTableModel extends AbstractTableModel implements ColumnSizeProvider{
	protected String[] _columnNames = {LangRoAll.servire, LangRoAll.produs, LangRoAll.cantitate, LangRoAll.valoare};
	protected Class[] _columnTypes = {String.class, String.class, String.class, String.class};
	/**
	 * Never null after construction, because updateTable rejects null. getAllSales returns this
	 * same vector, not a copy.
	 */
	protected Vector _sales = null;

	public TouchOrderTableModel() {
		super();
		_sales = new Vector();
	}


	public void updateTable(Vector data) {
		if (data==null)
			throw new NullPointerException("data might not be null");
		// Keeps the caller's vector by reference.
		_sales = data;
		fireTableDataChanged();
	}
	public void clear(){
		updateTable(new Vector());
	}
	public int getColumnCount() {
		return _columnNames.length;
	}

	public int getRowCount() {
		if (_sales == null)
			return 0;
		else
			return _sales.size();
	}


	public Object getValueAt(int rowIndex, int columnIndex) {
		if (_sales == null)
			return null;
		if ((rowIndex >= _sales.size()) || (rowIndex < 0) ||
				(columnIndex < 0) || (columnIndex >= _columnNames.length))
			return null;
		String text = "";
		Sale s = null;
		{
			s = (Sale) _sales.elementAt(rowIndex);
		}

		switch (columnIndex) {
		case 0:
			{
				// An id of -1 leaves the cell empty and skips the RestLogic lookup.
				int id = s.getIdServire();
				String servireName = "";
				if (id!=-1)
					servireName = RestLogic.getInstance().getOrdineServireName(id);
				text += servireName;
				break;
			}
		case 1:
			{
				String productName = s.getProductName();
				String modPreparare = s.getModPreparare();
				// Product "X" with modPreparare "Y" shows as "X (Y)", but only when
				// Validators.correctString accepts the modPreparare.
				if (Validators.correctString(modPreparare)){
					productName += " (" + modPreparare +")";
				}
				text += productName;
				break;
			}
		case 2:
			text += s.getQuantity();
			break;
		case 3:
			text += Utils.getString2Decimals(s.getTotal());
			break;
		}
		return text;
	}

	/**
	 * Unlike getValueAt it does no bounds check, so an out-of-range row throws from
	 * Vector.elementAt.
	 */
	public Sale getEntryAtRow(int row) {
		return (Sale) _sales.elementAt(row);
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public Class getColumnClass(int columnIndex) {
		if (columnIndex >= _columnTypes.length)
			return String.class;
		return _columnTypes[columnIndex];
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	}
	public String getColumnName(int columnIndex) {
		if (columnIndex >= _columnNames.length)
			return "";
		return _columnNames[columnIndex];
	}

	public double getTotal(){
		double result = 0;
		for (Iterator iter = _sales.iterator(); iter.hasNext();) {
			Sale element = (Sale) iter.next();
			result += element.getTotal();
		}
		return result;
	}

	public void addSale(Sale s) {
		_sales.add(s);
		// The appended sale sits at size-1; the third sale, for example, is row 2.
		int lastRow = getRowCount()-1;
		fireTableRowsInserted(lastRow, lastRow);
	}
	public Vector getAllSales(){
		return _sales;
	}
	/**
	 * Sterge linia asta din tabela temporara (de comanda) doar daca
	 * este goala. 
	 */
	public void removeTempSale(Sale entry){
		// Vector.remove drops the first element equal to entry; non-empty entries stay.
		if (entry.isEmpty()){
			_sales.remove(entry);
		}
	}
	public int getColumnSize(int column){
		// The product column reports 4 and every other column reports 1.
		switch(column){
			case 1:
				return 4;
			default:
				return 1;
		}
	}
}
