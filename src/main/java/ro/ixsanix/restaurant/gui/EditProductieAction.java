/*
 * Opens a production entry for editing on double-click: the row object is handed to the production
 * panel's add/edit form, and the tabbed pane then switches to that form.
 */
package ro.ixsanix.restaurant.gui;

import ro.ixsanix.restaurant.RaportProductieEntry;
import ro.ixsanix.utils.gui.table.DoubleClicked;

class EditProductieAction implements DoubleClicked {

    /** The parent panel */
    final ProductiePanel productiePanel;

    EditProductieAction(final ProductiePanel target) {
        this.productiePanel = target;
    }

    public void doubleClicked(final Object object) {
        final RaportProductieEntry entry = (RaportProductieEntry) object;

        // The entry is loaded before the tab switch, so the form already shows it when it appears.
        this.productiePanel.addProductie.setProductieToEdit(entry);

        // switch to add / edit panel
        this.productiePanel._tabbedPane.setSelectedComponent(this.productiePanel.addProductie);
    }

    //unused
    public void doubleClicked(final Object object, final Object source, final int index) {
    }
}
