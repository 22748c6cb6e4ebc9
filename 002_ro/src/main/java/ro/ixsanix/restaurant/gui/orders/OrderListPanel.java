/*
 * Shows the current order's sales in a read-only table, one Sale per row, as HTML text in three
 * columns: product name, quantity and two-decimal total. The rows come from
 * owner.this$0._orderTableModel.getAllSales(), and the column names and types come from
 * MouseOrderTableModel's static arrays. The owner also supplies the config that sets the font size
 * and the row height. doStuff loads the data, then resizes this table's rows and re-applies
 * orderCellRender to the owner's _orderTable.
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
    * Through this$0 this reaches the config, _orderTableModel, _orderTable and orderCellRender,
    * all of which the methods below read.
    */
   final OrderPanel$6 owner;

   OrderListPanel(OrderPanel$6 owner) {
      super();
      this.owner = owner;
   }

   /**
    * Stores the model in tm as well as returning it, so the inherited table code and this panel
    * share one model.
    */
   public AbstractTM buildTableModel() {
      tm = new AbstractTM(buildColumns(), buildTypes(),
         new TmInterface() {
            public Object getValueAt(int row, int col, Vector data) {

               // Each row element is cast to Sale, so the data Vector must hold only Sale objects.
               Sale sale = (Sale) data.elementAt(row);
               // Starting from an empty string means a column index outside 0 to 2 still yields an
               // empty HTML cell rather than null.
               String s = "";

               switch (col) {
                  case 0:
                     s += sale.getProductName();
                     String modPreparare = sale.getModPreparare();
                     // The preparation mode is appended only when Validators.correctString accepts
                     // it; for example, name "Pizza" with mode "X" is shown as "Pizza (X)".
                     if (Validators.correctString(modPreparare)) {
                        s += " (" + modPreparare + ")";
                     }
                     break;
                  case 1:
                     s += sale.getQuantity();
                     break;
                  case 2:
                     s += Utils.getString2Decimals(sale.getTotal());
                     break;
               }

               // The size attribute is relative and built as "+" plus the config value, so a
               // mouseProductsIncreaseSize of 2 gives font size "+2" for every cell.
               return "<html><font size=\"+" + owner.this$0.config.mouseProductsIncreaseSize + "\">" + s
                     + "</font></html>";
            }

            public boolean isCellEditable(int row, int col) {
               return false;
            }

            public void setValueAt(Object value, int row, int col, Vector data) {
               // do nothing, the cells are not editable
            }
         });
      return tm;
   }

   public JPanel getBottomPanel() {
      return null;
   }

   public Vector buildData() {
      return owner.this$0._orderTableModel.getAllSales();
   }

   public String[] buildColumns() {
      return MouseOrderTableModel._columnNames;
   }

   public Class[] buildTypes() {
      return MouseOrderTableModel._columnTypes;
   }

   /**
    * display() must run first so the table holds the new rows. Then the row height follows
    * touchTableFontSize, and the owner's order table, not this one, gets its column renderers
    * reset.
    */
   public void doStuff() {
      display();
      GuiUtils.updateJTableRowSize(table, owner.this$0.config.touchTableFontSize);
      GuiUtils.updateJTableColumns(owner.this$0._orderTable, owner.this$0.orderCellRender);
   }
}
