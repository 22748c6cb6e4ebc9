/*
 * Opens the client selection dialog and ends by setting the main panel's client to the one picked
 * or created, or to null when there is none. A picked client is shown again in ClientEditDialog
 * when the dialog asks for editing or the configuration requires it. When nothing is picked but
 * adding was requested, the user chooses the client kind and a new client is created with the
 * typed phone number. The client handed to the panel is re-read by id from ClientLogic.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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

class ClientSelectAction implements ActionListener {

	final ClientEditPanelProvider clientProvider;

	final ErpSalesMainPanel parentPanel;

	final ErpSalesMainPanel mainPanel;

	ClientSelectAction(ErpSalesMainPanel mainPanel, ClientEditPanelProvider clientProvider, ErpSalesMainPanel parentPanel) {
		this.mainPanel = mainPanel;
		this.clientProvider = clientProvider;
		this.parentPanel = parentPanel;
	}

	public void actionPerformed(ActionEvent e) {
		ClientSelectDialog dialog = new ClientSelectDialog(GuiUtils.currentFrame, mainPanel.callerId);
		int idSelected = dialog.getSelected1();
		Client toBeEdited = dialog.getSelectedClient1();
		if (idSelected != -1) {
			Client client = toBeEdited;
			if (dialog.isMustEdit1() || VpConfig.getInstance().showClientEditDialogAtClientSelection) {
				new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), client, (client instanceof ClientPersJuridica), clientProvider,
								mainPanel.callerId, "", "", "");
			}
		} else { // not selected, but new client wanted
			if (dialog.isMustAdd1()) {
				// new client
				String phoneNumber = dialog.getPhoneNumber1();
				// A yes answer means PersFizica, so the negated value goes in the argument that
				// the edit branch fills with the instanceof ClientPersJuridica test.
				boolean pf = DialogUtils.confirmDialog(parentPanel, LangRoAll.adaugamPersFizica, LangRoAll.persFizicaJuridica);
				ClientEditDialog cp = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), null, !pf, clientProvider, phoneNumber, "", "", "");
				// The created client's id feeds the same lookup below; if it is -1 the client is
				// cleared instead.
				idSelected = cp.getClientId();
			} else {
				// canceled dialog
			}
		}
		if (idSelected != -1) {
			Client selectedClient = ClientLogic.getInstance().getClientById(idSelected);
			mainPanel.setClient(selectedClient);
		} else {
			// dialog was canceled
			mainPanel.setClient(null);
		}
	}

} // class ClientSelectAction
