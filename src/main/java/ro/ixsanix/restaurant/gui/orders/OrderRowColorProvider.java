/*
 * Colors each row of an OrderItemsTableModel by the platou id of that row's Sale.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.gui.RestaurantHelper;
import ro.ixsanix.utils.gui.ColorProvider;

public class OrderRowColorProvider implements ColorProvider {

  public Color getColorForLine(int line, AbstractTableModel tableModel) {
    // Any other table model here causes a ClassCastException.
    Sale item = (Sale) ((OrderItemsTableModel) tableModel).getItems().elementAt(line);
    return RestaurantHelper.getColorForIndex(item.getIdPlatou());
  }
}
