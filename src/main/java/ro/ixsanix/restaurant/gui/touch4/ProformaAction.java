/*
 * Prints a proforma note for the current order and table through the order logic, first asking for
 * an admin login when config.passwordForProforma is set; a login that returns null prints nothing.
 */
package ro.ixsanix.restaurant.gui.touch4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;

class ProformaAction implements ActionListener {
	final TouchOrder4 order;

	ProformaAction(final TouchOrder4 order) {
		this.order = order;
	}

	@Override
	public void actionPerformed(final ActionEvent ae) {
		User user = null;
		if (order.config.passwordForProforma) {
			user = UsersLogic.getInstance().requestAdminLogin(
					GuiUtils.currentFrame,
					VpConfig.getInstance().allowPasswords, true);
		}
		if (user != null || !order.config.passwordForProforma) {

			order.logic.notaProforma(order.order, order.table, null);
		}
	}
}
