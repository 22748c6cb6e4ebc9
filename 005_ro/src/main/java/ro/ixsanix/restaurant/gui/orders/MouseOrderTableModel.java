/*
 * Presents a Vector of Sale objects as a read-only table of three text columns: product with
 * preparation, quantity and total. It also sums totals and reports relative column widths.
 * updateTable adopts the caller's Vector itself rather than a copy, and addSale appends to that
 * same Vector. As a result, the caller and the model see each other's changes.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.ColumnSizeProvider;
import ro.ixsanix.utils.multilang.LangRoAll;

public class MouseOrderTableModel extends AbstractTableModel implements
		ColumnSizeProvider
{
	public static final String _columnNames[] =
	{
			LangRoAll.produs, LangRoAll.cantitate, LangRoAll.valoare
	};

	public static final Class _columnTypes[] =
	{
			String.class, String.class, String.class
	};
    /**
     * Protected so subclasses can read rows directly. The constructor and updateTable never leave
     * it null.
     */
    protected Vector _sales = null;

	public MouseOrderTableModel()
	{
		_sales = new Vector();
	}

	public void updateTable(Vector data)
	{
		if (data == null)
		{
			throw new NullPointerException("data might not be null");
		}
		_sales = data;
		fireTableDataChanged();
	}

	public void clear()
	{
		updateTable(new Vector());
	}

	public int getColumnCount()
	{
		return _columnNames.length;
	}

	public int getRowCount()
	{
		if (_sales == null)
		{
			return 0;
		}
		return _sales.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if (_sales == null)
		{
			return null;
		}
		if (rowIndex > _sales.size() || rowIndex < 0 || columnIndex < 0
				|| columnIndex >= _columnNames.length)
		{
			return null;
		}
		Sale o = (Sale) _sales.elementAt(rowIndex);
		// Every column is returned as a String. Quantity and total are appended to an empty
		// string, and the total is formatted to two decimals by Utils.
		String s1 = "";
		switch (columnIndex)
		{
		case 0:
			s1 = o.getProductName();
			String mp = o.getModPreparare();
			if (Validators.correctString(mp))
			{
				s1 += (" (" + mp + ")");
			}
			break;
		case 1:
			s1 += o.getQuantity();
			break;
		case 2:
			s1 += Utils.getString2Decimals(o.getTotal());
			break;
		}
		return s1;
	}

	public Sale getEntryAtRow(int row)
	{
		return (Sale) _sales.elementAt(row);
	}

	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}

	public Class getColumnClass(int columnIndex)
	{
		if (columnIndex >= _columnTypes.length)
		{
			return String.class;
		}
		return _columnTypes[columnIndex];
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
	}

	public String getColumnName(int columnIndex)
	{
		if (columnIndex >= _columnNames.length)
		{
			return "";
		}
		return _columnNames[columnIndex];
	}

	/**
	 * Sums getTotal over all rows. An empty table gives 0.
	 */
	public double getTotal()
	{
		double result = 0;
		Iterator iter = _sales.iterator();
		while (iter.hasNext())
		{
			Sale element = (Sale) iter.next();
			result += element.getTotal();
		}
		return result;
	}

	public void addSale(Sale s)
	{
		_sales.add(s);
		// Announces only the new last row, so the view updates that row without a full refresh.
		int lastRow = getRowCount() - 1;
		fireTableRowsInserted(lastRow, lastRow);
	}

	public Vector getAllSales()
	{
		return _sales;
	}

	/**
	 * Removes the sale only when Sale.isEmpty reports it empty. It fires no table event, so
	 * callers must refresh the view themselves.
	 */
	public void removeTempSale(Sale entry)
	{
		if (entry.isEmpty())
		{
			_sales.remove(entry);
		}
	}

	/**
	 * Relative widths for ColumnSizeProvider: the product column gets 4 and every other column
	 * gets 1.
	 */
	public int getColumnSize(int column)
	{
		switch (column)
		{
		case 0:
			return 4;
		}
		return 1;
	}

}
