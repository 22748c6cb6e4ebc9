/*
 * Lets the user pick a patient for the current order, or create a new client, and then attaches
 * that client to the order. The selection dialog returns an id, where -1 means none was chosen. A
 * selected client can be opened for editing when a config flag asks for it. A request to add opens
 * an empty edit dialog, and the id it returns is used instead. Any id other than -1 is stored on
 * the order and the client text is refreshed.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.gui.GuiUtils;

class ClientSelectListener implements ActionListener {

    final ClientEditPanelProvider editPanelProvider;
    final ClinicaOrderPanel orderPanel;
    ClientSelectListener (ClinicaOrderPanel panel,ClientEditPanelProvider cepp) {
        orderPanel = panel;
        editPanelProvider=cepp;
    }

    public void actionPerformed (ActionEvent ae) {
        orderPanel.createOrderIfNull();
        PacientSelectDialog psd=new PacientSelectDialog(GuiUtils.currentFrame);
        int clientId=psd.getSelected();
        Client client=psd.getSelectedClient();
        // A real selection only opens the edit dialog if
        // config.showClientEditDialogAtClientSelection is set; otherwise it is attached as is.
        if (clientId!=-1) {
            if ( orderPanel.config.showClientEditDialogAtClientSelection ) {
                new ClientEditDialog(GuiUtils.currentFrame,ClientLogic.
                        getInstance(), client,
                        client instanceof ClientPersJuridica, editPanelProvider);
            }
        }
        else if(psd.isMustAdd()){
            // A null client with the legal-person flag set to false opens the edit dialog for a
            // new client.
            Client c=null;
            ClientEditDialog ced=new ClientEditDialog(GuiUtils.currentFrame,ClientLogic.
                        getInstance(), c,
                        false,editPanelProvider);
            clientId=ced.getClientId();
        }
        // Both paths meet here; if the new-client dialog also gave -1, nothing is attached.
        if (clientId!=-1) {
            orderPanel.logic.setClientForOrder(orderPanel.order,clientId,"");
            orderPanel.setClientText();
        }
    }
}
