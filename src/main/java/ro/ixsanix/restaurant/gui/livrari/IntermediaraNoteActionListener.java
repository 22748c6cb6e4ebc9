/*
 * Handles the intermediate-note action of the delivery order panel. If the panel's config asks for
 * a password, it first requests an admin login, and it builds the note through the panel's logic
 * only when that login returns a user.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;

class IntermediaraNoteActionListener implements ActionListener {
	final LivrariOrderPanel orderPanel;

	IntermediaraNoteActionListener(final LivrariOrderPanel orderPanel) {
		this.orderPanel = orderPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		User user = null;
		if (orderPanel.config.passwordForIntermediara) {
			user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
		}

		// A login that is cancelled or fails leaves user null, so no note is made.
		if ((user != null) || !orderPanel.config.passwordForIntermediara) {
			orderPanel.logic.notaIntermediara(orderPanel.order, orderPanel.table, null);
		}
	}
}
