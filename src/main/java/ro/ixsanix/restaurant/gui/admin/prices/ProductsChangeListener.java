/*
 * Reloads the full, unfiltered price list into the PricesPanel table each time the logic reports a
 * change; getName returns the panel's display name.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.multilang.LangRoAll;

class ProductsChangeListener implements EventListener {

   final PricesPanel parent;

   ProductsChangeListener(PricesPanel parent) {

      this.parent = parent;
   }

   public void dataChanged() {
      parent._pricesTableModel.refresh(parent.logic.getPricesPanelEntries());
   }

   public String getName() {
      return LangRoAll.preturi;
   }
}
