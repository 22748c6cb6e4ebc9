/*
 * Calls notaProforma on the panel logic with the current order, the table and a null third
 * argument. When passwordForProforma is set, an admin login must come first, and a null login
 * makes the click do nothing.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;

class ProformaAction implements ActionListener {

	final ErpSalesOrderPanel orderPanel;

	ProformaAction(ErpSalesOrderPanel orderPanel) {
		this.orderPanel = orderPanel;
	}
	
	public void actionPerformed(ActionEvent e) {
		User u = null;
		if (orderPanel.config.passwordForProforma) {
			u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
		}
		if (u != null || !orderPanel.config.passwordForProforma) {
			orderPanel.logic.notaProforma(orderPanel.order, orderPanel.table, null);
		}
	}
} // class ProformaAction
