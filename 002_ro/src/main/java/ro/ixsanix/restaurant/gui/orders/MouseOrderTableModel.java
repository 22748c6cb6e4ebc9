/*
 * A read-only Swing table model over a Vector of Sale objects, with three text columns: product
 * name plus an optional preparation note in parentheses, quantity, and total with two decimals.
 * updateTable replaces the backing vector and fires a full refresh, while addSale appends one row.
 * getAllSales returns the same vector the model uses.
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
    ColumnSizeProvider {
  public static final String[] _columnNames = { LangRoAll.produs,
      LangRoAll.cantitate, LangRoAll.valoare };

  public static final Class[] _columnTypes = { String.class, String.class,
      String.class };

  protected Vector _sales = null;

  public MouseOrderTableModel() {
    _sales = new Vector();
  }

  public void updateTable(Vector data) {
    if (data == null) {
      // Null is rejected, so _sales stays non-null; clear passes an empty vector instead.
      throw new NullPointerException("data might not be null");
    }
    _sales = data;
    fireTableDataChanged();
  }

  public void clear() {
    updateTable(new Vector());
  }

  public int getColumnCount() {
    return _columnNames.length;
  }

  public int getRowCount() {
    if (_sales == null) {
      return 0;
    } else {
      return _sales.size();
    }
  }

  public Object getValueAt(int aRow, int aColumn) {
    if (_sales == null) {
      return null;
    }

    if ((aRow > _sales.size()) || (aRow < 0)) {
      return null;
    }
    if (aColumn < 0 || aColumn >= _columnNames.length) {
      return null;
    }
    // Every element of the vector must be a Sale, or this cast fails.
    Sale sale = (Sale) _sales.elementAt(aRow);
    String rez = "";
    switch (aColumn) {
    case 0:
      rez = sale.getProductName();
      String modPreparare = sale.getModPreparare();
      // The note is added only when correctString accepts it. For example, name "Soup" with note
      // "no cream" shows "Soup (no cream)".
      if (Validators.correctString(modPreparare))
        rez = rez + " (" + modPreparare + ")";
      break;
    case 1:
      // Appending to the empty string turns the quantity into text.
      rez += sale.getQuantity();
      break;
    case 2:
      rez += Utils.getString2Decimals(sale.getTotal());
      break;
    }
    return rez;
  }

  public Sale getEntryAtRow(int index) {
    return (Sale) _sales.elementAt(index);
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
    // do nothing, does not need to be edited
  }

  public String getColumnName(int column) {
    if (column >= _columnNames.length)
      return "";
    return _columnNames[column];
  }

  /**
   * Adds up the float totals of all sales; an empty model returns 0.
   */
  public float getTotal() {
    float rez = 0;
    for (Iterator iterator = _sales.iterator(); iterator.hasNext();) {
      Sale sale = (Sale) iterator.next();
      rez += sale.getTotal();
    }
    return rez;
  }

  /**
   * Used to add a sale to current table model
   * 
   * @param sale
   *          Sale
   */
  public void addSale(Sale sale) {
    _sales.add(sale);
    final int lrow = getRowCount() - 1;
    fireTableRowsInserted(lrow, lrow + 1);
  }

  /**
   * Returns the sales held by this model
   * 
   * @return Vector
   */
  public Vector getAllSales() {
    return _sales;
  }

  /**
   * The sale is removed only when it reports itself empty.
   */
  public void removeTempSale(Sale sale) {
    if (sale.isEmpty())
      _sales.remove(sale);
  }

  /**
   * The product column reports 4, and every other index, including out-of-range ones, reports 1.
   */
  public int getColumnSize(int columnIndex) {
    switch (columnIndex) {
    case 0:
      return 4;
    }
    return 1;

  }
}
