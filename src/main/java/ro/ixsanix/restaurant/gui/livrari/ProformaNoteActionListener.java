/*
 * Handles the proforma action of the delivery order panel. When the config flag for proforma
 * passwords is set, an admin login is requested first, and the panel's logic builds the proforma
 * for the current order and table only if a user comes back.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;

class ProformaNoteActionListener implements ActionListener {
	final LivrariOrderPanel orderPanel;

	ProformaNoteActionListener(final LivrariOrderPanel orderPanel) {
		this.orderPanel = orderPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		User user = null;
		if (orderPanel.config.passwordForProforma) {
			user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
		}

		// Without the password flag the proforma goes ahead directly; with it, a null login result
		// skips it.
		if ((user != null) || !orderPanel.config.passwordForProforma) {
			orderPanel.logic.notaProforma(orderPanel.order, orderPanel.table, null);
		}
	}
}
