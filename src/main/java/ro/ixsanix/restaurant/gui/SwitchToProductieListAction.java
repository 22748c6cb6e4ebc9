/*
 * Brings the production panel's add/edit tab to the front by selecting addProductie in its tabbed
 * pane.
 */
package ro.ixsanix.restaurant.gui;

import ro.ixsanix.utils.gui.table.SwitchToList;

class SwitchToProductieListAction implements SwitchToList {

    /** The parent panel */
    final ProductiePanel productiePanel;

    SwitchToProductieListAction(final ProductiePanel target) {
        this.productiePanel = target;
    }

    public void doAction() {
        this.productiePanel._tabbedPane.setSelectedComponent(this.productiePanel.addProductie);
    }
}
