/*
 * Reacts to product data changes by rebuilding the purchases panel's product combo; getName
 * returns a fixed identifier for this listener.
 */
package ro.ixsanix.restaurant.gui.achizitii;

import ro.ixsanix.utils.EventListener;

class ProductsListener implements EventListener {
    final AchizitiiProdusePanel panel;

    ProductsListener(AchizitiiProdusePanel panel) {
        this.panel = panel;
    }

    public void dataChanged() {
        panel.refreshProductsCombo();
    }

    public String getName() {
        return "AchizitiiProdusePanel_products";
    }
}
