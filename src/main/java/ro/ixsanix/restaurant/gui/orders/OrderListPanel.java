/*
 * Shows the sales of the owner's order panel as a read-only list, using the same column names and
 * types as OrderTableModel2. Each cell is formatted like that model, then wrapped in HTML that
 * raises the font by the configured size step. buildData pulls all sales from the owner's order
 * table model, and doStuff displays them, then resizes this table's rows and refreshes the columns
 * of the owner's order table.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;

class OrderListPanel extends AbstractListPanel {
  /**
   * Gives access to the order panel, its config and its order table.
   */
  final OrderDetailsListener owner;

  OrderListPanel(OrderDetailsListener owner) {
    super();
    this.owner = owner;
  }

  public AbstractTM buildTableModel() {
    this.tm = new AbstractTM(this.buildColumns(), this.buildTypes(), new TmInterface() {

      public Object getValueAt(int rowIndex, int columnIndex, Vector rows) {
        Sale item = (Sale)rows.elementAt(rowIndex);
        String value = "";
        switch(columnIndex) {
          case 0:
            value = item.getProductName();
            String label = item.getModPreparare();
            // Preparation is appended in parentheses only when correctString accepts it.
            if (Validators.correctString(label)) {
              value = value + " (" + label + ")";
            }
            break;
          case 1:
            // Concatenating to an empty string turns the quantity into text.
            value = value + item.getQuantity();
            break;
          case 2:
            value = value + Utils.getString2Decimals(item.getTotal());
        }

        // With mouseProductsIncreaseSize 2 the cell becomes <html><font
        // size="+2">value</font></html>, rendered by Swing as HTML.
        return "<html><font size=\"+" + OrderListPanel.this.owner.orderPanel.config.mouseProductsIncreaseSize + "\">" + value + "</font></html>";
      }

      public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
      }

      public void setValueAt(Object value, int rowIndex, int columnIndex, Vector rows) {
      }
    });
    return this.tm;
  }

  public JPanel getBottomPanel() {
    return null;
  }

  public Vector buildData() {
    return this.owner.orderPanel._orderTableModel.getAllSales();
  }

  public String[] buildColumns() {
    // Shares the static arrays of OrderTableModel2, so a change there changes this list too.
    return OrderTableModel2.columnNames;
  }

  public Class[] buildTypes() {
    return OrderTableModel2.columnClasses;
  }

  @Override
  public void doStuff() {
    display();
    // Row height follows touchTableFontSize and is set after display.
    GuiUtils.updateJTableRowSize(this.table, this.owner.orderPanel.config.touchTableFontSize);
    // Refreshes the owner's order table, not this panel's table.
    GuiUtils.updateJTableColumns(this.owner.orderPanel._orderTable, this.owner.orderPanel.orderCellRender);
  }
}
