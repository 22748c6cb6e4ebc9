/*
 * Opens the client edit dialog for the client chosen in the reservation panel's agentii combo. It
 * then reselects that client, reloaded from ClientLogic by the id the dialog reports, so the combo
 * shows the edited data.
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

class EditSelectedClientActionListener implements ActionListener
{
    EditSelectedClientActionListener(EditRezervarePanel panel, ClientEditPanelProvider clientProvider)
    {
        this.panel = panel;
        this.provider = clientProvider;
    }

    final ClientEditPanelProvider provider;
    final EditRezervarePanel panel;

    public void actionPerformed(ActionEvent e)
    {
        // Nothing happens while the combo holds its all-entries choice, since there is then no
        // single client to edit.
        if (ComboUtils.anythingButAllSelected(panel.agentii))
        {
            Client c = (Client) panel.agentii.getSelectedItem();
            ClientEditDialog dialog = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(),
                                                           c, true, provider);
            int n = dialog.getClientId();
            Client curr = ClientLogic.getInstance().getClientById(n);
            // If no client matches the id read from the dialog, the combo selection is left as it
            // was.
            if (curr != null)
            {
                panel.agentii.setSelectedItem(curr);
            }
        }
    }
}
