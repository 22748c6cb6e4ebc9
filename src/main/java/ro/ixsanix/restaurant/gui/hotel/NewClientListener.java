/*
 * Opens the client edit dialog with no client, using the given panel provider for its forms.
 * Afterwards it looks up the client by the id the dialog returns and selects that client in the
 * reservation panel's combo.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.gui.GuiUtils;

class NewClientListener implements ActionListener {

    final ClientEditPanelProvider provider;
    final EditRezervarePanel panel;

    NewClientListener(final EditRezervarePanel thePanel, final ClientEditPanelProvider provider) {
        this.panel = thePanel;
        this.provider = provider;
    }

    public void actionPerformed(ActionEvent e) {
        // Passing null instead of an existing client makes the dialog start from empty forms.
        ClientEditDialog ced = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), null, false, provider);
        int returnedId = ced.getClientId();
        // refresh and select
        Client clientToFind = ClientLogic.getInstance().getClientById(returnedId);
        // If no client is found for the returned id, the combo keeps its current selection.
        if (clientToFind != null) {
            panel.clienti.setSelectedItem(clientToFind);
        }
    }
}
