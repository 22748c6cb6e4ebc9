/*
 * Callback that hands a selected client and name on to the focus panel of the
 * ClientSelectButtonListener that created it.
 */
package ro.ixsanix.restaurant.gui.livrari;

import ro.ixsanix.utils.Client;

class ClientSelectionForwarder implements ClientButtonPressedInterface {
    final ClientSelectButtonListener owner;

    ClientSelectionForwarder(ClientSelectButtonListener owner) {
        this.owner = owner;
    }

    public void setClient(Client c, String name) {
        owner.focusPanel.setClient(c, name);
    }
}
