package ro.ixsanix.restaurant.gui.erpsales;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.ColumnSizeProvider;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Read-only table model over a Vector of Sale objects, with a product, quantity and value column.
 */
public class ErpSalesTableModel extends AbstractTableModel implements ColumnSizeProvider
{
    protected String _columnNames[] = { LangRoAll.produs, LangRoAll.cantitate, LangRoAll.valoare };
    protected Class _columnTypes[] = { String.class, String.class, String.class };
    /**
     * Holds Sale elements; getValueAt and getEntryAtRow cast each element to Sale.
     */
    protected Vector _sales = null;        

    /**
     * Constructor
     */
    public ErpSalesTableModel()
    {
        _sales = new Vector();
    }
	
    /**
     * change the data in table
     * @param data : Vector data
     */
    public void updateTable ( Vector data )
    {
        // Null is rejected so that _sales is never null after construction; use clear() to empty
        // the table.
        if ( data == null )
            throw new NullPointerException ("data might not be null");
        // The caller's vector is kept as is, not copied, so later changes to it show in the table
        // only after a fire event.
        _sales = data;
        fireTableDataChanged();
    }
    /**
     * sterge datele din tabel
     */
    public void clear () 
    {
    	updateTable ( new Vector() );
    }

    /**
     * Returns the number of columns in the model. A 
     * <code>JTable</code> uses this method to determine how many columns it
     * should create and display by default.
     * @return the number of columns in the model
     * @see #getRowCount
     * 
     */
    public int getColumnCount()
    {
        return _columnNames.length;
    }
    
    /**
     * Returns the number of rows in the model. A
     * <code>JTable</code> uses this method to determine how many rows it
     * should display.  This method should be quick, as it
     * is call by <code>JTable</code> quite frequently.
     * @return the number of rows in the model
     * @see #getColumnCount
     */
    public int getRowCount()
    {
        if ( _sales == null )
            return 0;
        return _sales.size();
    }

    /**
     * get the value of a cell
     * @param rowIndex - index-ul liniei
     * @param columnIndex - index-ul coloanei
     */
    public Object getValueAt(int rowIndex, int columnIndex) 
	{
    	if (_sales == null)
    		return null;
    	
		if ( rowIndex >= _sales.size() || rowIndex < 0 )
			return null;
		if ( columnIndex < 0 || columnIndex >= _columnNames.length)
			return null;
		
		String s = "";
		Sale o = (Sale)_sales.elementAt(rowIndex);
		String mp;
			
		switch ( columnIndex )
		{
			case 0:	//prod
			{
				String s2 = o.getProductName();								

				mp = o.getModPreparare();
            	// The preparation mode is appended only when Validators accepts it, so an empty
            	// mode leaves just the product name.
            	if (Validators.correctString( mp)) {
                	s2 += " (" + mp + ")" ;
            	}

				s += s2;
				break;
			}
			
			case 1:  	//cant
				s += o.getQuantity();
				break;
				
			case 2:	//valoare
				// Value is always shown with two decimals here.
				s += Utils.getString2Decimals ( o.getTotal());
				break;
				
			default:
				break;
		}
		
    	return s;
	}

	public Sale getEntryAtRow ( int row )
    {
		// There is no bounds check, so an out-of-range row makes Vector throw
		// ArrayIndexOutOfBoundsException.
		return (Sale) _sales.elementAt(row);
    }
    
    /**
     * Returns false: no cell is editable.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) 
    {
        
        return false;
    }
    
    /**
     * Returns the most specific superclass for all the cell values
     * in the column.  This is used by the <code>JTable</code> to set up a
     * default renderer and editor for the column.
     *
     * @param columnIndex  the index of the column
     * @return the common ancestor class of the object values in the model.
     */
    public Class getColumnClass(int columnIndex) 
    {
        // Indexes past the known columns fall back to String; negative indexes are not checked.
        if ( columnIndex >= _columnTypes.length)
            return String.class;
        
        return _columnTypes[columnIndex];
    }
    
    /**
     * nu face nimic; celulele nu sunt editabile
     * @param value - new value
     * @param row - row index
     * @param col - col index
     */
    public void setValueAt(Object value, int row, int col)
    {    	
    }

	
    /**
     * Returns the name of the column at <code>columnIndex</code>.  This is used
     * to initialize the table's column header name.  Note: this name does
     * not need to be unique; two columns in a table can have the same name.
     *
     * @param columnIndex  the index of the column
     * @return the name of the column
     */
    public String getColumnName(int columnIndex)
    {
        if (columnIndex >= _columnNames.length)
            return "";
        return _columnNames[columnIndex];
    }
    
    /**
     * @return double
     */
    public double getTotal()
    {
        double result = 0.0D;
        // Sums the totals of all rows; an empty table gives 0.0.
        Iterator iter = _sales.iterator();
        while ( iter.hasNext() )
        {
            Sale element = (Sale) iter.next();
            result += element.getTotal();            
        }
        
        return result;
    }
    
    /**
     * adauga o vanzare
     */
    public void addSale ( Sale s )
    {
        _sales.add(s);
        // After adding a sale to an empty table, lastRow is 0 and the insert event covers row 0
        // only.
        int lastRow = getRowCount()-1;
        fireTableRowsInserted ( lastRow, lastRow );
    }
    
    /**
     * @return Vector 
     */
    public Vector getAllSales()
    {
        // Returns the live vector, so changes made by the caller bypass table events.
        return _sales;
    }

    /**
     * remove entry at index only if entry is empty
     * @param entry
     * @param index
     */
    public void removeTempSale(Sale entry, int index) {
        // The entry is checked but the element removed is the one at index, so both must refer to
        // the same row; no table event is fired.
        if ( entry.isEmpty() )
            _sales.remove ( index );
    }
    
    /**
	 * return the size for preffered col width for column col
	 * eg: a true --> 1 
	 * eg: string of 20 chars --> 20 ;
	 * @param col : the column index
	 * @return : int 
	 */
	public int getColumnSize ( int col )
	{
		switch ( col )
		{
		
			case 0:					//produs
				// The product column gets weight 7 and every other column weight 1.
				return 7;
							
			default:
				return 1;
		}		
	}
}
