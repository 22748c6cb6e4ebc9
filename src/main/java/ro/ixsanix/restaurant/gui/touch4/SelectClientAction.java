/*
 * Attaches a client to the current order, creating the order if none exists. The operator picks a
 * client in ClientSelectDialog and may then edit it. If the dialog asks for a new client, a
 * natural or legal person is created through ClientEditDialog. Any resulting client id is stored
 * on the order with the selected address, and the client text is refreshed.
 */
package ro.ixsanix.restaurant.gui.touch4;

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

class SelectClientAction implements ActionListener {
	final TouchOrder4 order;
	final ClientEditPanelProvider provider;
	final Component component;

	SelectClientAction(final TouchOrder4 order,
			final ClientEditPanelProvider provider, final Component component) {
		this.order = order;
		this.provider = provider;
		this.component = component;
	}

	@Override
	public void actionPerformed(final ActionEvent ae) {
		order.createOrderIfNull();
		final ClientSelectDialog csd = new ClientSelectDialog(
				GuiUtils.currentFrame);
		int clientId = csd.getSelected1();
		Client client = csd.getSelectedClient1();
		// An id of -1 means nothing was selected. An existing client is opened for editing only
		// when showClientEditDialogAtClientSelection is set, and whether it is a
		// ClientPersJuridica decides the panel type.
		if (clientId != -1) {
			if (order.config.showClientEditDialogAtClientSelection) {
				new ClientEditDialog(GuiUtils.currentFrame, ClientLogic
						.getInstance(), client,
						(Object) client instanceof ClientPersJuridica, provider);
			}
		}
		if (clientId == -1) {
			if (csd.isMustAdd1()) {
				// Answering yes means a natural person, so the legal-person flag passed to
				// ClientEditDialog is its negation.
				final boolean pf = DialogUtils.confirmDialog(component,
						LangRoAll.adaugamPersFizica, LangRoAll.persFizicaJuridica);
				final ClientEditDialog ced = new ClientEditDialog(
						GuiUtils.currentFrame, ClientLogic.getInstance(), null,
						!pf, provider);
				clientId = ced.getClientId();
			}
		}
		// The client is set only when selection or creation produced an id other than -1.
		if (clientId != -1) {
			order.logic.setClientForOrder(order.order, clientId, csd
					.getSelectedAdresa());
			order.setClientText();
		}
	}
}
