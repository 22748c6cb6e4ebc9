/*
 * On each data-change notification, makes TipContractePanel rebuild its products combo. getName
 * returns the fixed identifier TipContractePanel_Products.
 */
package ro.ixsanix.restaurant.modules.contracte;

import ro.ixsanix.utils.EventListener;

class ProductsListener implements EventListener {
    final TipContractePanel tipContractePanel;

    ProductsListener(TipContractePanel tipContractePanel) {
        this.tipContractePanel = tipContractePanel;
    }

    public void dataChanged() {
        tipContractePanel.rebuildProductsCombo();
    }

    public String getName() {
        return "TipContractePanel_Products";
    }
}
