/*
 * Double-click handler for the service-order list. The one-argument callback deletes the clicked
 * OrdineServire through RestLogic and refreshes the panel's table, while the row, column and index
 * callback does nothing.
 */
package ro.ixsanix.restaurant.gui;

import ro.ixsanix.restaurant.base.OrdineServire;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.gui.table.DoubleClicked;

class OrdineServireDeleteListener implements DoubleClicked {
    final OrdineServirePanel ordineServirePanel;
    final FoodLiteModificationsPanel foodLiteModificationsPanel;

    OrdineServireDeleteListener(FoodLiteModificationsPanel foodLiteModificationsPanel, OrdineServirePanel ordineServirePanel) {
        this.foodLiteModificationsPanel = foodLiteModificationsPanel;
        this.ordineServirePanel = ordineServirePanel;
    }

    @Override
    public void doubleClicked(Object rowObject) {
        RestLogic.getInstance().deleteOrdineServire((OrdineServire) rowObject);
        // Reloads the list so the deleted row disappears; the row object must be an OrdineServire,
        // or the cast fails.
        ordineServirePanel.refreshTable();
    }

    @Override
    public void doubleClicked(Object rowObject, Object columnObject, int rowIndex) {
    }
}
