/*
 * Loads a double-clicked VAT rate into the modifications panel's VAT form for editing; the row
 * object must be a Tva, or the cast fails.
 */
package ro.ixsanix.restaurant.gui;

import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.tva.Tva;

class TvaEditAction implements DoubleClicked {

    /** The parent object */
    final ModificationsPanel modsPanel;

    TvaEditAction(final ModificationsPanel target) {
        this.modsPanel = target;
    }

    public void doubleClicked(final Object object) {
        final Tva tva = (Tva) object;
        this.modsPanel.tvaPanel.setTvaToEdit(tva);
    }

    //unused
    public void doubleClicked(final Object object, final Object source, final int index) {
    }
}
