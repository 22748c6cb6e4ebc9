/*
 * Colours every cell of a row by the status of the TableOrder at that row index of the model:
 * status 6 gives a yellow background, every other status white, and text stays black. The row is
 * looked up by the view row index.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.utils.gui.table.AbstractTM;

public class StatusCellRenderer extends DefaultTableCellRenderer {
  private AbstractTM model;
  public StatusCellRenderer(AbstractTM model) {
    this.model = model;
  }

  @Override
  public Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected, boolean hasFocus,
      int row, int column) {
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    TableOrder to = (TableOrder) model.getData().elementAt(row);
    // Case 1 and the default branch both give white, so only 6 changes the look.
    switch (to.getStatus()) {
      case 1:
        setBackground(Color.WHITE);
        setForeground(Color.BLACK);
        break;
      case 6:
        setBackground(Color.YELLOW);
        setForeground(Color.BLACK);
        break;
      default:
        setBackground(Color.WHITE);
        setForeground(Color.BLACK);
        break;
    }
    return this;
  }
}
