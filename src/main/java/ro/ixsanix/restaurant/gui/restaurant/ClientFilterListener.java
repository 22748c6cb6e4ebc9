/*
 * Lets the user choose which seat's products the order panel shows, then refreshes the button
 * label, the order view and the pre-order view.
 */
package ro.ixsanix.restaurant.gui.restaurant;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

class ClientFilterListener implements ActionListener {
	ClientFilterListener(RestaurantOrderPanel panel) {
		this.panel = panel;
	}

	final RestaurantOrderPanel panel;

	@Override
	public void actionPerformed(ActionEvent e) {
		int clientFilter = RestLogic.getInstance().getMaxClientsForOrder(panel.order, panel.preSales);
		// One seat beyond the current maximum is offered. For a maximum of 3, the choices are the
		// unassigned-products entry followed by 1 to 4.
		clientFilter++;
		Vector values = new Vector();
		values.add("<html><center>" + "Produse<br>Neasociate" + "</center></html>");
		for (int x = 1; x <= clientFilter; x++) {
			values.add("" + x);
		}
		String value = (String) DialogUtils.getItemChooserDialog(values, 5, true);
		// The choice sets the panel filter: the unassigned entry gives 0, a number gives that
		// seat, and a null result gives -1, which shows all seats.
		if (value != null) {
			if (value.equalsIgnoreCase("<html><center>" + "Produse<br>Neasociate" + "</center></html>")) {
				panel.clientFilter1 = 0;
			} else {
				panel.clientFilter1 = Integer.parseInt(value);
			}
		} else {
			panel.clientFilter1 = -1;
		}
		panel.setScaunButtonText();

		if (panel.order != null) {
			panel.refreshOrderSales();
		}
		panel.updateOrderTotal();

		{
			panel.refreshPreOrderSales();
			panel.updateTotalPreorder();
			// The pre-order tab is brought to the front only when pre-sales exist.
			if (panel.preSales.size() > 0) {
				panel.tabs.setSelectedIndex(0);
			}
		}
	}
}
