/*
 * Switches the protocol flag of the current order, asking for an admin login when
 * config.passwordForProtocol is set and creating the order if needed.
 */
package ro.ixsanix.restaurant.gui.touch4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;

class ToggleProtocolAction implements ActionListener {
	final TouchOrder4 order;

	ToggleProtocolAction(final TouchOrder4 order) {
		this.order = order;
	}

	@Override
	public void actionPerformed(final ActionEvent ae) {
		User user = null;
		if (order.config.passwordForProtocol) {
			user = UsersLogic.getInstance().requestAdminLogin(
					GuiUtils.currentFrame,
					VpConfig.getInstance().allowPasswords, true);
		}
		if (user != null || !order.config.passwordForProtocol) {
			order.createOrderIfNull();
			// Orders already at payment keep their protocol flag.
			if (!order.order.isLaPlata()) {
				final boolean protocol = !order.order.isProtocol();
				// The new value is saved through the logic and mirrored on the in-memory order, so
				// setPromotionText reads the updated flag.
				order.logic.setProtocolForOrder(order.order, protocol);
				order.order.setProtocol(protocol);
				order.setPromotionText();
			}
		}

	}
}
