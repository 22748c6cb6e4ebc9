/*
 * Opens the client edit dialog for the client selected in the reservation panel, using the given
 * panel provider for its forms. Afterwards it reloads that client by the id the dialog returns and
 * selects it again.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;

class EditSelectedClientListener implements ActionListener {

    final ClientEditPanelProvider provider;
    final EditRezervarePanel panel;

    EditSelectedClientListener(final EditRezervarePanel thePanel, final ClientEditPanelProvider provider) {
        this.panel = thePanel;
        this.provider = provider;
    }

    public void actionPerformed(ActionEvent e) {
        // Nothing happens unless `ComboUtils.anythingButAllSelected` accepts the client combo's
        // selection.
        if (ComboUtils.anythingButAllSelected(panel.clienti)) {
            Client val = (Client) panel.clienti.getSelectedItem();
            ClientEditDialog ced = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), val, false, provider);
            int returnedId = ced.getClientId();

            // refresh and select
            Client clientToFind = ClientLogic.getInstance().getClientById(returnedId);
            // If no client is found for the returned id, the combo keeps its current selection.
            if (clientToFind != null) {
                panel.clienti.setSelectedItem(clientToFind);
            }
        }
    }
}
