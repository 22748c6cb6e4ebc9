package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;

/**
 * Runs notaProforma for the current order and table. When passwordForProforma is set, an admin
 * login must succeed first; a cancelled login does nothing.
 */
class ProformaAction implements ActionListener {

	final TouchOrder2 order;

	ProformaAction(TouchOrder2 order) {
		this.order = order;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		User ret = null;
		if (order.config.passwordForProforma) {
			ret = UsersLogic.getInstance().requestAdminLogin(
					GuiUtils.currentFrame,
					VpConfig.getInstance().allowPasswords, true);
		}
		// The action goes ahead when no password is required or when the login returned a user.
		if (ret != null || !order.config.passwordForProforma) {
			order.logic.notaProforma(order.order, order.table, null);

		}
	}

}
