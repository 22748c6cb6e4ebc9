/*
 * Draws the cells of a report table, highlighting the first column in yellow when the row's entry
 * is selected; every other cell is white, and all text is black. Rows are looked up in the model
 * passed to the constructor.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.restaurant.AdaosReportEntry;
import ro.ixsanix.utils.gui.table.AbstractTM;

public class AdaosReportCellRenderer extends DefaultTableCellRenderer {

   private AbstractTM model;

   public AdaosReportCellRenderer(AbstractTM model) {
      this.model = model;
   }

   public Component getTableCellRendererComponent(JTable table, Object value, boolean bln, boolean bln0, int row, int col) {

      // The superclass call sets the cell text and default look first, so the colors set below
      // override it.
      super.getTableCellRendererComponent(table, value, bln, bln0, row, col);
      // The row index given by the table is used directly as the index into the model's data.
      AdaosReportEntry entry = (AdaosReportEntry) model.getData().elementAt(row);

      switch (col) {
         case 0: {
            if (entry.isSelected()) {
               this.setBackground(Color.YELLOW);
               this.setForeground(Color.BLACK);
            } else {
               this.setBackground(Color.WHITE);
               this.setForeground(Color.BLACK);
            }
            break;
         }
         default: {
            this.setBackground(Color.WHITE);
            this.setForeground(Color.BLACK);
         }
      }

      return this;
   }
}
