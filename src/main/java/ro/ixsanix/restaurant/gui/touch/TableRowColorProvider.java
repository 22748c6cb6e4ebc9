/*
 * Picks a row colour for an order-items table from the platter id of each row's item, with the
 * colour lookup left to RestaurantHelper.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.restaurant.gui.RestaurantHelper;
import ro.ixsanix.utils.gui.ColorProvider;

public class TableRowColorProvider implements ColorProvider {

  private OrderItemsTableModel tableModel;

  public TableRowColorProvider(OrderItemsTableModel tableModel){
    this.tableModel = tableModel;
  }

  /**
   * The model argument is ignored and the model given at construction is used instead. Rows past
   * its count, such as row 5 of a 3-row model, get the colour for index -1.
   */
  public Color getColorForLine(int row, AbstractTableModel model){
    if(row < this.tableModel.getRowCount()){
      return RestaurantHelper.getColorForIndex(this.tableModel.getRow(row).getIdPlatou());
    }else{
      return RestaurantHelper.getColorForIndex(-1);
    }
  }
}
