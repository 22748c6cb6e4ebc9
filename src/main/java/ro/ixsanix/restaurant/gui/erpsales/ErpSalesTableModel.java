/*
 * Holds a list of Sale rows for a read-only three-column table showing product, quantity and value
 * as strings. updateTable replaces the whole list and clear installs an empty one, while addSale
 * appends and reports a single inserted row. getTotal sums every row. The model keeps the Vector
 * it is given, and getAllSales hands out that same Vector.
 */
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
 * TableModel pentru TMP Sales.
 */
public class ErpSalesTableModel extends AbstractTableModel implements ColumnSizeProvider {
  protected String _columnNames[] = {
				      LangRoAll.produs,
				      LangRoAll.cantitate,
				      LangRoAll.valoare,              
  };


  protected Class _columnTypes[] = {
      String.class,
      String.class,
      String.class,
  };

protected Vector _sales = null;
  
  /** Constructor. */
  public ErpSalesTableModel() {
    super();
    this._sales = new Vector(); 
  }

  /**
   * Adds a new set of data to this model
   */
  public void updateTable(Vector vec) {
    // Null is rejected, so _sales never becomes null through this method; getRowCount and
    // getValueAt still guard against it.
    if (vec == null) {
      throw new NullPointerException("data might not be null");
    }

    // The caller's Vector itself is kept, so the caller's later changes show up here without any
    // table event.
    _sales = vec;
    fireTableDataChanged();
  }
  
  public void clear() {
    Vector v = new Vector();
    this.updateTable(v);
  }

  /**
   * @see javax.swing.table.TableModel#getColumnCount()
   */
  @Override
  public int getColumnCount() {
    return _columnNames.length;
  }

  /**
   * @see javax.swing.table.TableModel#getRowCount()
   */
  @Override
  public int getRowCount() {
    if (_sales == null) {
      return 0;
    }
    return _sales.size();
  }

  /**
   * @see javax.swing.table.TableModel#getValueAt(int, int)
   */
  @Override
  public Object getValueAt(int row, int col) {
    if (_sales == null) {
      return null;
    }
    // An out-of-range row or column gives null instead of an exception.
    if ( (row >= _sales.size()) || (row < 0) ||
        (col < 0) || (col >= _columnNames.length)) {
      return null;
    }

    String ret = "";
    
    Sale current = (Sale)_sales.elementAt(row);

    switch (col) {
      case 0:
      	String s = current.getProductName(); 
        String modPreparare = current.getModPreparare();
        // The preparation mode is appended in parentheses only when Validators accepts it, so Soup
        // with mode hot shows as Soup (hot).
        if (Validators.correctString(modPreparare)) {
        	s = s + " (" + modPreparare + ")"; 
        }
      	ret = ret + s;
        break;
      case 1:
        ret = ret + current.getQuantity();
        break;
      case 2:
        // The value column is the sale total formatted by Utils to two decimals.
        ret = ret + Utils.getString2Decimals(current.getTotal());
        break;
    }
    return ret;
  }
  
  /**
   * 
   * @param row
   * @return the Sale from desired row
   */
  public Sale getEntryAtRow(int row){
  	// There is no range check here: an invalid row throws from Vector.elementAt.
  	return (Sale)_sales.elementAt(row);
  }

  /**
   * @see javax.swing.table.TableModel#isCellEditable(int, int)
   */
  @Override
  public boolean isCellEditable(int row, int col) {
    // No cell is editable, so JTable editing never reaches the empty setValueAt.
    return false;
  }

  /**
   * @see javax.swing.table.TableModel#getColumnClass(int)
   */
  @Override
  public Class getColumnClass(int col) {
    // Columns past the end report String, as getColumnName reports an empty name for them.
    if (col >= _columnTypes.length) {
      return String.class;
    }
    return _columnTypes[col];
  }

  /**
   * @see javax.swing.table.TableModel#setValueAt(java.lang.Object,
   * int, int)
   */
  @Override
  public void setValueAt(Object data, int row, int col) {
  }
  
  /**
   * @see TableModel.getColumnName
   */
  @Override
  public String getColumnName(int col) {
    if (col >= _columnNames.length) {
      return "";
    }
    return _columnNames[col];
  }
    
  /**
   * @return totalul vanzarilor
   */
  public float getTotal() {
    float total = 0;
    Iterator it = this._sales.iterator();
    while (it.hasNext()) {
      Sale cur = (Sale)it.next();
      // Float sum of each row's total; an empty list gives 0.
      total += cur.getTotal();
    }
    return total;
  }
  
  /**
   * Adauga o sales la final.
   * @param sales
   */
  public void addSale(Sale sales) {
  	// The new sale becomes the last row: with 3 rows before the add, row 3 alone is reported as
  	// inserted.
  	_sales.add(sales);
  	//update gui & jtable
  	int row0 = getRowCount() - 1;
  	int row1 = row0;
  	this.fireTableRowsInserted(row0, row1);  	
  }
  
  public Vector getAllSales(){
  	return _sales;
  }
  
  public void removeTempSale(Sale s, int i){
  	// Removes index i, not s itself, and only when s reports itself empty.
  	if(s.isEmpty()){
  		_sales.remove(i);
  	}
  }

  /**
   * Column 0 reports size 7 and every other column reports 1.
   */
  public int getColumnSize(int column) {
    switch( column){
      case 0: return 7;
      default: return 1;
    }
  }
}
