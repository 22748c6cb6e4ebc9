/*
 * Reloads the order's history with completeIstoric, passing the selected client's id, or -1 when
 * ComboUtils.anythingButAllSelected reports false for the clienti combo.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.gui.ComboUtils;

class ClientHistoryRefreshListener implements ActionListener {

	final HotelOrder order;
	ClientHistoryRefreshListener(HotelOrder order) {
		this.order = order;
	}

	public void actionPerformed(ActionEvent e) {
		if (ComboUtils.anythingButAllSelected(order.clienti)) {
			Client cl = (Client) order.clienti.getSelectedItem();
			order.completeIstoric(cl.getId());
		} else {
			order.completeIstoric(-1);
		}
	}
}
