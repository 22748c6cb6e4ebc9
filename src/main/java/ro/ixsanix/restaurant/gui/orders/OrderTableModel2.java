/*
 * Read-only string table model over a Vector of Sale objects, with columns for product name plus
 * preparation, quantity and total formatted to two decimals. The column arrays are public and
 * static, and OrderListPanel uses them too. setData swaps the whole row list and notifies
 * listeners; getTotal sums the totals of all rows. getColumnSize gives the product column four
 * times the size value of each other column.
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

public class OrderTableModel2 extends AbstractTableModel implements ColumnSizeProvider {
  public static final String[] columnNames = {LangRoAll.produs, LangRoAll.cantitate, LangRoAll.valoare};
  public static final Class[] columnClasses = {String.class, String.class, String.class};
  /**
   * Never null after construction, because setData rejects null.
   */
  protected Vector data = null;

  public OrderTableModel2() {
    data = new Vector();
  }

  public void setData(Vector data) {
    if (data == null) throw new NullPointerException("data might not be null");
    // Keeps the caller's vector, not a copy.
    this.data = data;
    fireTableDataChanged();
  }

  public void clear() {
    setData(new Vector());
  }

  public int getColumnCount() {
    return columnNames.length;
  }

  public int getRowCount() {
    if (data == null) return 0;
    return data.size();
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    if (data == null)
      return null;
    // Out-of-range indexes give null rather than an exception.
    if (rowIndex >= data.size() || rowIndex < 0 || columnIndex < 0 || columnIndex >= columnNames.length) return null;
    Sale currentItem = (Sale) data.elementAt(rowIndex);
    String value = "";
    switch (columnIndex) {
      case 0:
        value = currentItem.getProductName();
        String modality = currentItem.getModPreparare();
        if (Validators.correctString(modality)) {
          value += " (" + modality + ")";
        }
        break;
      case 1:
        value += currentItem.getQuantity();
        break;
      case 2:
        value += Utils.getString2Decimals(currentItem.getTotal());
        break;
    }
    return value;
  }

  /**
   * Unlike getValueAt, this throws for an index out of range.
   */
  public Sale getItemAt(int rowIndex) {
    return (Sale) data.elementAt(rowIndex);
  }

  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;
  }

  public Class getColumnClass(int columnIndex) {
    if (columnIndex >= columnClasses.length) return String.class;
    return columnClasses[columnIndex];
  }

  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
  }

  public String getColumnName(int column) {
    if (column >= columnNames.length) return "";
    return columnNames[column];
  }

  public float getTotal() {
    // Sums the float totals in row order; an empty model gives 0.
    float result = 0f;
    for (Iterator iterator = data.iterator(); iterator.hasNext();) {
      Sale item = (Sale) iterator.next();
      result += item.getTotal();
    }
    return result;
  }

  public Vector getData() {
    return data;
  }

  public int getColumnSize(int column) {
    switch(column){
    case 0:
        return 4;
      default:
        return 1;
    }
  }
}
