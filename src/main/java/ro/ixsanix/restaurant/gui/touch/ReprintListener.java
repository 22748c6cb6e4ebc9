/*
 * Action handler for reprinting past orders. When passwordForReprint is set, an admin login is
 * required first, and a null user ends the action. It then lists the reprintable orders in
 * ReprintDialog. For the selected order it asks separately whether to reprint the bill for its
 * table and whether to print a separate fiscal receipt, so either, both or neither may be printed.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.ReprintDialog;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class ReprintListener implements ActionListener {

	final LocationPanel panel;

	ReprintListener(LocationPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent ev) {
		User admin = null;
		if (VpConfig.getInstance().passwordForReprint)
			admin = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
					VpConfig.getInstance().allowPasswords, true);
		// Passes when a login succeeded or when no password is configured for reprints.
		if (admin != null || !VpConfig.getInstance().passwordForReprint) {
			Vector tmpOrders = panel.logic.getReprintableOrders();
			// With no reprintable orders, no dialog is shown at all.
			if (tmpOrders.size() > 0) {

				ReprintDialog dialog = new ReprintDialog(5, tmpOrders);
				Order order = dialog.getSelected();
				Table t = dialog.getTable();
				
				// No selection ends the action before either confirmation dialog.
				if (order == null)
					return;
				if (DialogUtils.confirmDialog(panel.parent,
						LangRoAll.tiparimNota,
						"Nota de plata")) {
					panel.logic.reprintNota(order, t, null);
				}

				if (DialogUtils.confirmDialog(panel.parent,
						LangRoAll.tiparimBonFiscal,
						LangRoAll.bonFiscal)) {
					panel.logic.printBonFiscalSeparat(order, true);
				}
			}
		}
	}
}
