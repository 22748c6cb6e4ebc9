/*
 * Lets the user pick an existing client or add a new one in a selection dialog, then ties the
 * client and the chosen address to the current order, creating the order first if it is missing.
 * An existing client is opened for editing when the dialog asks for it or the config always wants
 * it. After the client is set, any prizes the client may get for the order total are listed.
 */
package ro.ixsanix.restaurant.gui.livrari;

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

class ClientSelectListener implements ActionListener {

	final JPanel panel;
	final ClientEditPanelProvider clientPanelProvider;
	final LivrariOrderPanel orderPanel;

	/**
	 * Constructor
	 */
	ClientSelectListener(LivrariOrderPanel orderPanel,
			ClientEditPanelProvider clientPanelProvider, JPanel panel) {
		this.orderPanel = orderPanel;
		this.clientPanelProvider = clientPanelProvider;
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.orderPanel.createOrderIfNull();
		final ClientSelectDialog clientSelect = new ClientSelectDialog(
				GuiUtils.currentFrame);
		final int selected = clientSelect.getSelected1();
		final Client selectedClient = clientSelect.getSelectedClient1();
		// Stays -1 when nothing is picked or added, which skips all the order changes below.
		int clientId = -1;
		if (selected != -1) {

			// possibly edit, if the params dictate so
			if (clientSelect.isMustEdit1()
					|| this.orderPanel.config.showClientEditDialogAtClientSelection) {

				// instanceof for when we want to edit
				new ClientEditDialog(GuiUtils.currentFrame, ClientLogic
						.getInstance(), selectedClient,
						selectedClient instanceof ClientPersJuridica,
						this.clientPanelProvider);
			}
			// Any edit made in the dialog does not change the id, so the selected id is used
			// either way.
			clientId = selected;
		} else if (clientSelect.isMustAdd1()) {

			// specify type of client
			final boolean juridica = DialogUtils
					.confirmDialog(
							this.panel,
							LangRoAll.adaugamPersFizica,
							LangRoAll.persFizicaJuridica);

			final ClientEditDialog dialog = new ClientEditDialog(
					GuiUtils.currentFrame, ClientLogic.getInstance(), null,
					!juridica, this.clientPanelProvider);
			// A result of -1 here skips the order update below.
			clientId = dialog.getClientId();

		}

		if (clientId != -1) {
			// mainly if click add client and save
			this.orderPanel.logic.setClientForOrder(this.orderPanel.order,
					clientId, clientSelect.getSelectedAdresa());
			this.orderPanel.setClientText();

			// display possible prizes
			final float totalComanda = this.orderPanel.logic
					.getTotal(this.orderPanel.order);
			final Vector premii = this.orderPanel.logic.getPremiiForClient(
					clientId, totalComanda);

			if (premii.size() > 0) {
				final String dialogText = Utils.getStringForJDialogList(
						LangRoAll.premiiPosibile, "", premii);
				DialogUtils.okDialog(this.panel, dialogText,
						LangRoAll.premiiPosibile);
			}

		}
	}
}
