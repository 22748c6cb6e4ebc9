/*
 * Attaches a client to the current order. It ensures an order exists and lets the operator pick a
 * client. A picked client can be reopened in an edit dialog; when the selection dialog asks for a
 * new client, the operator chooses natural or legal person and fills in a creation dialog. Any
 * resulting client id, with the address chosen in the selection dialog, is stored on the order and
 * the client label is refreshed.
 */
package ro.ixsanix.restaurant.gui.touch4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.ClientSelectDialog;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class ClientSelectListener implements ActionListener {

    ClientEditPanelProvider provider;
    JPanel panel;

    TouchOrder4 order;

    ClientSelectListener(TouchOrder4 order, ClientEditPanelProvider provider, JPanel panel) {
        this.order = order;
        this.provider = provider;
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        order.createOrderIfNull();
        ClientSelectDialog csd = new ClientSelectDialog(GuiUtils.currentFrame);
        int idSelectedClient = csd.getSelected1();
        Client selectedClient = csd.getSelectedClient1();
        // -1 means no client was picked in the selection dialog.
        if (idSelectedClient != -1) {
            if (order.config.showClientEditDialogAtClientSelection) {
                ClientEditDialog dialog = new ClientEditDialog(GuiUtils.currentFrame,
                        ClientLogic.getInstance(),
                        selectedClient,
                        selectedClient instanceof ClientPersJuridica,
                        provider);
            }
        } else if (csd.isMustAdd1()) {
            // A true answer means natural person, so the negation passed to the dialog requests
            // the legal-entity form only on a false answer.
            boolean tipClient = DialogUtils.confirmDialog(panel,
                    LangRoAll.adaugamPersFizica,
                    LangRoAll.persFizicaJuridica);

            ClientEditDialog dialog = new ClientEditDialog(GuiUtils.currentFrame,
                    ClientLogic.getInstance(),
                    null,
                    !tipClient,
                    provider);
            // The new client's id replaces the -1. If it is still -1, the assignment below is
            // skipped, just as when nothing was picked.
            idSelectedClient = dialog.getClientId();
        }
        if (idSelectedClient != -1) {
            // The address always comes from the selection dialog, even for a client created just
            // now.
            order.logic.setClientForOrder(order.order, idSelectedClient, csd.getSelectedAdresa());
            order.setClientText();
        }
    }
}
