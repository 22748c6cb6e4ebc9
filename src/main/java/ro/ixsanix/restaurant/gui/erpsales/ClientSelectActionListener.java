/*
 * Lets the user pick or create a client for the current sales order, then lists any rewards that
 * client can get. It first makes sure an order exists and opens a client selection dialog.
 * Depending on the result, it may open a client edit dialog to add a new client or to edit the
 * chosen one. Once a client id is known, the order receives that client and the selected address,
 * and the rewards for the client at the order's current total are shown.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.ClientSelectDialog;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class ClientSelectActionListener implements ActionListener {

    final ClientEditPanelProvider clientProvider;
    final JPanel dialogParent;
    final ro.ixsanix.restaurant.gui.erpsales.ErpSalesOrderPanel orderPanel;

    ClientSelectActionListener(ErpSalesOrderPanel orderPanel, ClientEditPanelProvider clientProvider, JPanel dialogParent) {
        this.orderPanel = orderPanel;
        this.clientProvider = clientProvider;
        this.dialogParent = dialogParent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // The order must exist before the client is attached to it further down.
        orderPanel.createOrderIfNull();

        ClientSelectDialog clientSelectDialog = new ClientSelectDialog(GuiUtils.currentFrame);
        int idClient = clientSelectDialog.getSelected1();
        Client clientSelectat = clientSelectDialog.getSelectedClient1();
        // An id of -1 means no client was selected. If the dialog asked for a new client, the user
        // chooses between a natural and a legal person, and the id returned by the edit dialog
        // replaces -1.
        if (idClient == -1) {
            if (clientSelectDialog.isMustAdd1()) {
                boolean persFizica = DialogUtils.confirmDialog(dialogParent, LangRoAll.adaugamPersFizica, LangRoAll.persFizicaJuridica);
                ClientEditDialog clientEditDialog = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), null, !persFizica, clientProvider);
                idClient = clientEditDialog.getClientId();
            }
        } else {
            // An existing client is edited when the dialog requested it or when the configuration
            // asks for editing on every selection. The form type follows whether the client is a
            // ClientPersJuridica.
            if (clientSelectDialog.isMustEdit1() || orderPanel.config.showClientEditDialogAtClientSelection) {
                new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), clientSelectat, clientSelectat instanceof ClientPersJuridica, clientProvider);
            }
        }

        // If the id is still -1, the order is left unchanged and no rewards are shown.
        if (idClient != -1) {
            orderPanel.logic.setClientForOrder(orderPanel.order, idClient, clientSelectDialog.getSelectedAdresa());
            float total = orderPanel.logic.getTotal(orderPanel.order);
            Vector premiiClient = orderPanel.logic.getPremiiForClient(idClient, total);
            if (premiiClient.size() > 0) {
                String premiiString = Utils.getStringForJDialogList(LangRoAll.premiiPosibile, "", premiiClient);
                DialogUtils.okDialog(dialogParent, premiiString, LangRoAll.premiiPosibile);
            }
        }
    }
}
