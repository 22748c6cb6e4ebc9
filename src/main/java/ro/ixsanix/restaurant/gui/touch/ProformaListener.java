/*
 * Issues a proforma note for the current order and table through notaProforma. An admin login is
 * required first when config.passwordForProforma is set, and a null login result stops the action.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;

class ProformaListener implements ActionListener {

	final TouchOrder order;
	ProformaListener(TouchOrder order) {
		this.order = order;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		User auth = null;
		if (order.config.passwordForProforma) {
			auth = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
		}
		boolean allowed = auth != null || !order.config.passwordForProforma;
		if (!allowed) return;
		order.logic.notaProforma(order.order, order.table, null);
	}
	
}
