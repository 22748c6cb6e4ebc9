/*
 * Read-only table model for the items of an order being composed, showing name, new quantity and
 * preparation. Rows come from a flat list, and the same Sale objects are also grouped per section
 * id so callers can fetch one section's items. addItem merges a product into an existing row of
 * its section when product and platou ids match, adding the quantities. reduceQuantity drops a row
 * from both collections once its quantity reaches zero or less.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.multilang.LangRoAll;

public class OrderItemsTableModel extends AbstractTableModel {
  private String[] columnNames = {LangRoAll.denumire, "Nr. portii", "Preparare"};
  private Class[] columnClasses = {String.class, Float.class, String.class};
  /**
   * Maps a section id to a Vector of Sale objects that are also in items, so a quantity change
   * made through one is seen through the other.
   */
  private Hashtable itemsBySection = new Hashtable();
  /**
   * Row order is the order in which items were first added.
   */
  private Vector items = new Vector();

  public int getColumnCount() {
    return columnNames.length;
  }

  public int getRowCount() {
    return items.size();
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    if (items == null)
      return null;
    // Out-of-range rows or columns give null instead of an exception.
    if (rowIndex >=items.size() || columnIndex >= columnNames.length) return null;
    Sale currentItem = (Sale) items.elementAt(rowIndex);
    switch (columnIndex) {
      case 0:
        return currentItem.getProductName();
      case 1:
        return new Float(currentItem.getCantitateNoua());
      case 2:
        return currentItem.getModPreparare();
    }
    return null;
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

  public void addItem(Product product, float quantiy, String preparation, int portions) {
    long label = System.currentTimeMillis();
    // The Sale is built before the merge check, so when a match is found this object is discarded.
    Sale newItem = RestLogic.getInstance().buildSale(product, 0f, quantiy, preparation, -1, portions, -1, -1, -1, label);
    Sectie section = RestLogic.getInstance().getSectieByCategorieId(product.getIdCategorie());
    Vector itemsFromSection = (Vector) itemsBySection.get(section.getId());
    if (itemsFromSection == null) {
      itemsFromSection = new Vector();
      itemsBySection.put(section.getId(), itemsFromSection);
    }
    boolean found = false;
    for (int i = 0; i < itemsFromSection.size(); i++) {
      Sale item = (Sale) itemsFromSection.elementAt(i);
      // When a match is found, only the quantity is added, so the preparation text of the second
      // add is ignored; adding the same product twice gives one row with the summed quantity.
      if (item.getIdProduct() == newItem.getIdProduct() && item.getIdPlatou() == newItem.getIdPlatou()) {
        item.setCantitateNoua(item.getCantitateNoua() + newItem.getCantitateNoua());
        found = true;
        break;
      }
    }
    if (!found) {
      itemsFromSection.add(newItem);
      items.add(newItem);
    }
    fireTableDataChanged();
  }

  public void reduceQuantity(int index, float reductionValue) {
    Sale item = (Sale) items.get(index);
    item.setCantitateNoua(item.getCantitateNoua() - reductionValue);
    // Zero or negative quantity removes the row from the flat list and from its section's list.
    if (item.getCantitateNoua() <= 0) {
      items.remove(item);
      Vector itemsInSection = (Vector) itemsBySection.get(item.getIdSectie());
      itemsInSection.remove(item);
    }
    fireTableDataChanged();
  }

  /**
   * Null for a section that never had an item; after removals the list may be empty.
   */
  public Vector getItemsOfSection(int sectionId) {
    return (Vector) itemsBySection.get(sectionId);
  }

  /**
   * Replaces both collections, so vectors handed out earlier keep their old contents.
   */
  public void clear() {
    items = new Vector();
    itemsBySection = new Hashtable();
    fireTableDataChanged();
  }

  /**
   * Returns the live list, not a copy.
   */
  public Vector getItems() {
    return items;
  }
}
