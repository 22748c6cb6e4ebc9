/*
 * Opens a ClientEditDialog with no client and the false flag, using the given panel provider. If
 * ClientLogic finds a client for the id the dialog returns, that client is selected in the order's
 * clienti combo.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.gui.GuiUtils;

class NewClientAction implements ActionListener {

	final ClientEditPanelProvider provider;
	final HotelOrder order;
	NewClientAction(HotelOrder order, ClientEditPanelProvider provider) {
		this.order = order;
		this.provider = provider;
	}

	public void actionPerformed(ActionEvent e) {
		int clId = new ClientEditDialog(GuiUtils.currentFrame,
				ClientLogic.getInstance(), null, false, provider).getClientId();
		// A null lookup leaves the current clienti selection unchanged.
		Client selectCli = ClientLogic.getInstance().getClientById(clId);
		if (selectCli != null) {
			order.clienti.setSelectedItem(selectCli);
		}
	}
}
