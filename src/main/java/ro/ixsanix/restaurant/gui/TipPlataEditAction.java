package ro.ixsanix.restaurant.gui;

import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.plati.TipPlata;

/**
 * Double-click action that loads a payment type into the add/edit panel of the modifications
 * panel.
 */
class TipPlataEditAction implements DoubleClicked {

    /** The parent object */
    final ModificationsPanel modsPanel;

    TipPlataEditAction(final ModificationsPanel target) {
        this.modsPanel = target;
    }

    /** Edits the chosen payment type
     */
    public void doubleClicked(final Object object) {
        final TipPlata tip = (TipPlata) object;

        // add the object to the panel of add/edit
        this.modsPanel.tipPlataPanel.setTipPlata(tip);
    }

    //unused
    public void doubleClicked(final Object object, final Object source, final int index) {
    }
}
