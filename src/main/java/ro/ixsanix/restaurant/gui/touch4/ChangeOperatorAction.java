/*
 * Hands the current order over to another waiter. After a confirmation, and an admin login when
 * config.passwordForSchimbareOspatar is set, the operator picks from the real waiters list. The
 * chosen user is set on the order and the screen returns to the tables view.
 */
package ro.ixsanix.restaurant.gui.touch4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.users.gui.ChooseUserDialog;

class ChangeOperatorAction implements ActionListener {
	final JPanel panel;
	final TouchOrder4 order;

	ChangeOperatorAction(final TouchOrder4 order, final JPanel panel) {
		this.order = order;
		this.panel = panel;
	}

	@Override
	public void actionPerformed(final ActionEvent ae) {
		// Without an open order there is nothing to reassign, so not even the confirmation is
		// shown.
		if (order.order == null) {
			return;
		}
		if (!DialogUtils.confirmDialog(panel, "Schimbam operatorul",
				LangRoAll.confirmare)) {
			return;
		}
		final Vector waiters = order.logic.getRealWaiters();

		User user = null;
		if (order.config.passwordForSchimbareOspatar) {
			user = UsersLogic.getInstance().requestAdminLogin(
					GuiUtils.currentFrame,
					VpConfig.getInstance().allowPasswords, true);
		}

		// Proceeds when the login returned a user or no password is required; an order already at
		// payment (isLaPlata) or an empty waiter list is left unchanged without any message.
		if (user != null || !order.config.passwordForSchimbareOspatar) {
			if (!order.order.isLaPlata()) {
				if (waiters.size() > 0) {
					final int userId = new ChooseUserDialog(4, waiters)
							.getSelected();
					// Only a positive id is applied; any other value leaves the order and the
					// screen as they were.
					if (userId > 0) {
						order.logic.setUserToOrder(userId, order.order);
						order.goToMese();
					}
				}
			}
		}

	}
}
