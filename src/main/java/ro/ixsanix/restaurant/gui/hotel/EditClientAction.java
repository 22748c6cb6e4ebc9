/*
 * Opens a ClientEditDialog on the client selected in the order's clienti combo, passing false as
 * its fourth argument together with the given panel provider, then selects the client whose id the
 * dialog returns.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;

class EditClientAction implements ActionListener {

	final ClientEditPanelProvider provider;
	final HotelOrder order;
	EditClientAction(HotelOrder order, ClientEditPanelProvider provider) {
		this.order = order;
		this.provider = provider;
	}

	public void actionPerformed(ActionEvent e) {
		// Nothing happens when ComboUtils.anythingButAllSelected reports false for clienti.
		if (ComboUtils.anythingButAllSelected(order.clienti)) {
			Client cli = (Client) order.clienti.getSelectedItem();
			int clId = new ClientEditDialog(GuiUtils.currentFrame,
					ClientLogic.getInstance(), cli, false, provider).getClientId();
			// The client is fetched again by id so the combo selects the reloaded object; if
			// getClientById returns null, the selection stays as it was.
			Client selectCli = ClientLogic.getInstance().getClientById(clId);
			if (selectCli != null) {
				order.clienti.setSelectedItem(selectCli);
			}
		}
	}
}
