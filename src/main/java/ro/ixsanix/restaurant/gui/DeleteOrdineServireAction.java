/*
 * Removes a serving-order entry when its row is double-clicked: the row object is cast to
 * OrdineServire, deleted through the RestLogic singleton, and the serving-order panel's table is
 * then redrawn.
 */
package ro.ixsanix.restaurant.gui;

import ro.ixsanix.restaurant.base.OrdineServire;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.gui.table.DoubleClicked;

/**
 * Action for object removal
 */
class DeleteOrdineServireAction implements DoubleClicked {

    final ModificationsPanel modsPanel;
    final OrdineServirePanel ordsPanel;

    DeleteOrdineServireAction(final ModificationsPanel target, final OrdineServirePanel d) {
        this.modsPanel = target;
        this.ordsPanel = d;
    }

    //unused
    public void doubleClicked(final Object object, final Object source, final int index) {
    }

    public void doubleClicked(final Object object) {
        final OrdineServire os = (OrdineServire) object;
        final RestLogic logic = RestLogic.getInstance();
        logic.deleteOrdineServire(os);
        // Reloads the list after the delete so the removed entry no longer shows.
        this.ordsPanel.refreshTable();
    }
}
