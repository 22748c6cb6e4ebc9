/*
 * Rebuilds the menu editor's product combo whenever the product data it is registered for changes;
 * getName returns a fixed listener identifier.
 */
package ro.ixsanix.restaurant.gui.admin.meniuri;

import ro.ixsanix.utils.EventListener;

class AddMeniuProductsListener implements EventListener {
    final AddMeniuPanel panel;

    AddMeniuProductsListener(AddMeniuPanel panel) {
        this.panel = panel;
    }

    public void dataChanged() {
        this.panel.rebuildProductsCombo();
    }

    public String getName() {
        return "AddMeniuPanelProducts";
    }
}
