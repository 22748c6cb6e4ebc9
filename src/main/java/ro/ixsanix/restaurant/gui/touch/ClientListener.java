/*
 * Lets the user pick a client for the current order, or create one, and saves the choice together
 * with the selected address. The order is created first so that order.order exists when
 * setClientForOrder runs. A picked client may be shown in an edit dialog when the config flag asks
 * for it. A new client comes from an edit dialog, and its returned id decides whether anything is
 * saved.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.ClientSelectDialog;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class ClientListener implements ActionListener {

	final ClientEditPanelProvider provider;
	final Component component;
	
	final TouchOrder order;
	ClientListener(TouchOrder order, ClientEditPanelProvider provider, Component component) {
		this.order = order;
		this.provider = provider;
		this.component = component;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		order.createOrderIfNull();
		ClientSelectDialog cd = new ClientSelectDialog(GuiUtils.currentFrame);
		int idClient = cd.getSelected1();
		Client currentClient = cd.getSelectedClient1();
		// -1 from the select dialog means no client was picked.
		if (idClient != -1) {
			if (order.config.showClientEditDialogAtClientSelection) {
				new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), currentClient, currentClient instanceof ClientPersJuridica, provider);
			}
		} else if (cd.isMustAdd1()) {
			// The fourth ClientEditDialog argument carries the same flag as the instanceof check
			// above, so a true answer here passes false.
			boolean juridica = DialogUtils.confirmDialog(component, LangRoAll.adaugamPersFizica, LangRoAll.persFizicaJuridica);
			idClient = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), null, !juridica, provider).getClientId();
		}
		// If neither path produced an id, the order's client is left unchanged.
		if (idClient != -1) {
			order.logic.setClientForOrder(order.order, idClient, cd.getSelectedAdresa());
			order.setClientText();
		}
	}
	
}
