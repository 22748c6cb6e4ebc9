/*
 * Feeds the price editor of a PricesPanel when a table row is pressed. It reads that row from the
 * panel's table model, shows its price with two decimals in the read-only old-price field, and
 * moves focus to the new-price field. Only mousePressed does anything.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import ro.ixsanix.utils.Utils;

class PriceRowMouseListener implements MouseListener {

   final PricesPanel parent;

   PriceRowMouseListener(PricesPanel parent) {
      this.parent = parent;
   }


   public void mouseExited(MouseEvent e) {
   }

   public void mouseEntered(MouseEvent e) {
   }

   public void mouseReleased(MouseEvent e) {
   }

   public void mousePressed(MouseEvent e) {

      int rowNumber = parent._pricesTable.rowAtPoint(e.getPoint());
      // rowAtPoint returns -1 when the press falls outside every row, and the fields are left
      // unchanged then.
      if (rowNumber != -1) {
         PricePanelEntry entry = (PricePanelEntry) parent._pricesTableModel.getObjectAt(rowNumber);
         parent._oldPriceField.setText(Utils.getString2Decimals(entry.getPret()));
         parent._newPriceField.requestFocus();
      }
   }

   public void mouseClicked(MouseEvent e) {
   }


}
