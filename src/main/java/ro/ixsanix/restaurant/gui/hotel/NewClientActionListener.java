/*
 * Opens the client edit dialog with no client, so a new one can be entered, then selects the saved
 * client in the reservation panel's agentii combo.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.gui.GuiUtils;

class NewClientActionListener implements ActionListener
{
    NewClientActionListener(EditRezervarePanel panel, ClientEditPanelProvider clientProvider)
    {
        this.panel = panel;
        this.provider = clientProvider;
    }

    final ClientEditPanelProvider provider;
    final EditRezervarePanel panel;

    public void actionPerformed(ActionEvent e)
    {
        ClientEditDialog dialog = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(),
                                                       null, true, provider);
        int n = dialog.getClientId();
        // The client is looked up by the id the dialog reports; when no client has that id the
        // combo selection stays as it was.
        Client curr = ClientLogic.getInstance().getClientById(n);
        if (curr != null)
        {
            panel.agentii.setSelectedItem(curr);
        }
    }
}
