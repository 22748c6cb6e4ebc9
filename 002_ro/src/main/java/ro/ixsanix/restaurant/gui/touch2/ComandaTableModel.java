/*
 * Read-only Swing table model over a Vector of Sale objects, with four String columns whose text
 * getValueAt builds per column. The Vector is either replaced whole through updateTable or clear,
 * which fire a full data-changed event, or grown one row at a time through addSale, which fires a
 * single-row insert event. getAllSales returns the same Vector the table reads, so any change made
 * through it also changes the rows the table shows. getTotal sums Sale.getTotal over all rows, and
 * getColumnSize gives column 1 a weight of 7 against 1 for every other column.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.ColumnSizeProvider;
import ro.ixsanix.utils.multilang.LangRoAll;

//------------------------------------------------------------------------------------------------------------------------------
public class ComandaTableModel extends AbstractTableModel implements ColumnSizeProvider
{
	protected String[] _columnNames = { LangRoAll.servire, LangRoAll.produs, LangRoAll.cantitate, LangRoAll.valoare
	};

	protected Class[] _columnTypes = { String.class, String.class, String.class, String.class
	};

	protected Vector _sales = null;

    public ComandaTableModel()
	{
		super();
		_sales = new Vector();
	}

	/**
	 * Null is rejected so the other methods always have a list to read; the Vector is kept as
	 * passed, not copied.
	 */
	public void updateTable( Vector _datalist )
	{
		if( _datalist == null )
			throw new NullPointerException( "data might not be null" );
		_sales = _datalist;
		fireTableDataChanged();
	}

	public void clear()
	{
		updateTable( new Vector() );
	}

	public int getColumnCount()
	{
		return _columnNames.length;
	}

	public int getRowCount()
	{
		if( _sales == null )
			return 0;
		return _sales.size();
	}

	public Object getValueAt( int row, int col )
	{
		if( _sales == null )
			return null;
		if( row <= _sales.size() && row >= 0 && col >= 0 && col < _columnNames.length )
		{
			String res = "";
			Sale sale = ( Sale )_sales.elementAt( row );

			switch( col )
			{
				case 0:

					{

						int idservire=sale.getIdServire();
						String numeServire="";
						// An id of -1 skips the RestLogic lookup and leaves the cell empty; any
						// other id shows the name getOrdineServireName returns.
						if(idservire!=-1)
						{
							numeServire=RestLogic.getInstance().getOrdineServireName(idservire);
						}

						res+=numeServire;
					}
					break;
				case 1:
					{
						String prodName = sale.getProductName();
						String modPrep = sale.getModPreparare();
						// The getModPreparare text is appended in parentheses only when
						// Validators.correctString accepts it, e.g. product "X" with text "Y"
						// shows "X (Y)".
						if(Validators.correctString(modPrep))
						{
							prodName+= " ("+modPrep+")";
						}
						res+=prodName;
					}
					break;
				case 2:
					res += sale.getQuantity();
					break;
				case 3:
					res += Utils.getString2Decimals( sale.getTotal() );
					break;
			}
			return res;
		}
		return null;
	}

	public Sale getEntryAtRow( int row )
	{
		return ( Sale )_sales.elementAt( row );
	}

	public boolean isCellEditable( int row, int col )
	{
		return false;
	}

	public Class getColumnClass( int columnIndex )
	{
		if( columnIndex >= _columnTypes.length )
		{
			return String.class;
		}
		else
		{
			return _columnTypes[columnIndex];
		}
	}

	public void setValueAt( Object value, int row, int col )
	{
	}

	public String getColumnName( int column )
	{
		if( column >= _columnNames.length )
		{
			return "";
		}
		else
		{
			return _columnNames[column];
		}
	}

	public float getTotal()
	{
		float tot = 0;
		// Reads _sales directly, relying on the constructor and updateTable never leaving it null.
		for( Enumeration e = _sales.elements(); e.hasMoreElements(); )
		{
			Sale s = ( Sale )e.nextElement();
			tot += s.getTotal();
		}
		return tot;
	}

	public void addSale( Sale s )
	{
		_sales.add( s );
		// The appended element sits at size minus one, e.g. adding to a 3-row list fires an insert
		// event for row 3 alone.
		int row = getRowCount() - 1;
		fireTableRowsInserted( row, row );
	}

	public Vector getAllSales()
	{
		return this._sales;
	}

	public void removeTempSale( Sale s,
								int row )
	{
		// Only a sale reporting isEmpty is dropped, and it is removed by the row index given, not
		// by looking up s in the list.
		if( s.isEmpty() )
		{
			_sales.remove( row );
		}
	}

	public int getColumnSize( int column )
	{
		// Every column starts at 1, and column 1 alone is raised to 7.
		int size = 1;
		switch (column)
		{
		case 1:
			size = 7;
			break;
		}
		return size;
	}
}
