/*
 * Attaches a client to the current order. After the waiter check it makes sure an order exists and
 * opens a ClientSelectDialog. An existing client may then be opened for editing, depending on
 * configuration. When no client was chosen but the dialog asks for one to be added, a
 * ClientEditDialog creates it. Any resulting id other than -1 is set on the order together with
 * the dialog's selected address, and the client label is refreshed.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.ClientSelectDialog;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class ClientSelectListener2 implements ActionListener {
  final CashRegisterMain cashRegisterMain;

  final JPanel panel;

  final ClientEditPanelProvider panelProvider;

  ClientSelectListener2(CashRegisterMain cashRegisterMain, JPanel panel,
      ClientEditPanelProvider panelProvider) {
    this.cashRegisterMain = cashRegisterMain;
    this.panel = panel;
    this.panelProvider = panelProvider;
  }

  public void actionPerformed(ActionEvent e) {
    if (cashRegisterMain.waiter == null) {
      DialogUtils.errorDialog(panel,
          "Utilizator neautentificat", LangRoAll.nuPotContinua);
      return;
    }

    // The order is created before the dialog opens, so it exists even when the selection is
    // cancelled.
    cashRegisterMain.createOrderIfNullCommit();

    ClientSelectDialog dialog = new ClientSelectDialog(GuiUtils.currentFrame);
    int idClient = dialog.getSelected1();
    Client client = dialog.getSelectedClient1();

    if (idClient != -1) {
      // Editing here does not change idClient. The dialog's type flag is true for
      // ClientPersJuridica instances.
      if (VpConfig.getInstance().showClientEditDialogAtClientSelection) {
        new ClientEditDialog(GuiUtils.currentFrame,
                ClientLogic.getInstance(), client,
                (Object) client instanceof ClientPersJuridica, panelProvider);
      }
    }
    else {
      if (dialog.isMustAdd1()) {
        // The confirm answer is passed in the same type-flag position that receives the
        // ClientPersJuridica test above.
        boolean pf = DialogUtils.confirmDialog(panel,
            "Adaugam persoana juridica", LangRoAll.persFizicaJuridica);

        ClientEditDialog editDialog = new ClientEditDialog(
            GuiUtils.currentFrame,
            ClientLogic.getInstance(), null, pf,
            panelProvider);
        // The new client's id replaces -1. If it still yields -1, no client is set below.
        idClient = editDialog.getClientId();
      }
    }

    if (idClient != -1) {
      // The address always comes from the selection dialog, including for a client added just now.
      cashRegisterMain.logic.setClientForOrder(cashRegisterMain.getOrder(),
          idClient, dialog.getSelectedAdresa());
      cashRegisterMain.setClientText();
    }
  }
}
