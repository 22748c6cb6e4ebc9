/*
 * Gives the order table its row background colors: each row that exists in the model gets the
 * color that GuiUtilsRest picks for its sale's getIdPlatou, and rows past the end get the color
 * for -1. Rows are always looked up in the constructor's model, never in the model passed to each
 * call.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.utils.gui.ColorProvider;

public class MouseOrderColorProvider implements ColorProvider {
  private MouseOrderTableModel tableModel;

  public MouseOrderColorProvider(MouseOrderTableModel tableModel) {
    this.tableModel = tableModel;
  }

  public Color getColorForLine(int i, AbstractTableModel abstractTableModel) {
    if (i < tableModel.getRowCount())
      return GuiUtilsRest
          .getTableBgColor(tableModel.getEntryAtRow(i).getIdPlatou());
    else
      return GuiUtilsRest.getTableBgColor(-1);
  }

}
