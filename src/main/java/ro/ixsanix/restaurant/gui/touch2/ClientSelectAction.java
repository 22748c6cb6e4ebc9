/*
 * Chooses a client for the current order, creating the order first if needed. It shows the
 * selection dialog and then either opens the edit dialog for the chosen client or a creation
 * dialog for a new one. It stores the resulting id and the selected address on the order. For a
 * real client it also lists the prizes possible against the order total.
 */
package ro.ixsanix.restaurant.gui.touch2;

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

class ClientSelectAction implements ActionListener{
    final JPanel panel;
    final ClientEditPanelProvider editProvider;
    final TouchOrder2 touchOrder;

    ClientSelectAction (final TouchOrder2 touchOrder, ClientEditPanelProvider editProvider, JPanel panel){
        this.touchOrder = touchOrder;
        this.editProvider = editProvider;
        this.panel = panel;
    }
    public void actionPerformed(ActionEvent actionEvent) {
        touchOrder.createOrderIfNull();
        ClientSelectDialog clientSelectionDialog = new ClientSelectDialog(GuiUtils.currentFrame);
        // -1 means no client was chosen in the dialog.
        int idClient = clientSelectionDialog.getSelected1();
        Client client = clientSelectionDialog.getSelectedClient1();

        if (idClient != -1){
            // The edit dialog is only constructed here; its result is not read back, so idClient
            // stays the selected one.
            if (clientSelectionDialog.isMustEdit1() || touchOrder.config.showClientEditDialogAtClientSelection){
				ClientEditDialog dialog = new ClientEditDialog(GuiUtils.currentFrame,
						ClientLogic.getInstance(),
						client, client instanceof ClientPersJuridica, editProvider);
            }
        }else if (clientSelectionDialog.isMustAdd1()){
            // A yes answer adds a physical person, which is why !pj is passed as the
            // juridical-person flag below.
            boolean pj = DialogUtils.confirmDialog(panel, LangRoAll.adaugamPersFizica, LangRoAll.persFizicaJuridica);
            ClientEditDialog dialog = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), null, !pj, editProvider);
            // The new client's id replaces the -1 from the selection dialog.
            idClient = dialog.getClientId();
        }

        // This runs even when idClient is still -1, so a selection with no client also passes -1
        // and the selected address to setClientForOrder.
        touchOrder.logic.setClientForOrder(touchOrder.order, idClient, clientSelectionDialog.getSelectedAdresa());
        touchOrder.setClientText();
        // Prizes are only looked up for a real client id.
        if (idClient != -1){
            float total = touchOrder.logic.getTotal(touchOrder.order);
            Vector premiiPotentiale = touchOrder.logic.getPremiiForClient(idClient, total);
            String str = "";
            if (premiiPotentiale.size() > 0){
                String txt = Utils.getStringForJDialogList(LangRoAll.premiiPosibile, str, premiiPotentiale);
                DialogUtils.okDialog(panel, txt, LangRoAll.premiiPosibile);
            }
        }

    }
}
