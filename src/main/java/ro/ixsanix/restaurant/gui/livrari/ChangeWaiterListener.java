/*
 * Reassigns the current order to another waiter, chosen from the waiter list in a selection
 * dialog, after the user confirms. The change also needs an admin login when configured and at
 * least one waiter to choose from. It also needs either an order not yet at payment or a config
 * that allows changes after the bill.
 */
package ro.ixsanix.restaurant.gui.livrari;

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

/**
 * listener for changing waiter on current order
 * 
 * 
 */
class ChangeWaiterListener implements ActionListener {

	final JPanel panel;
	final LivrariOrderPanel orderPanel;

	/**
	 * Constructor
	 */
	ChangeWaiterListener(LivrariOrderPanel orderPanel, JPanel panel) {
		this.orderPanel = orderPanel;
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (this.orderPanel.order == null) {
			return;
		}

		if (!DialogUtils.confirmDialog(this.panel, LangRoAll.schimbamOspatarul,
				LangRoAll.confirmare)) {
			return;
		}

		final Vector ospatari = this.orderPanel.logic.getWaiters();
		User admin = null;
		if (this.orderPanel.config.passwordForSchimbareOspatar) {
			final UsersLogic ul = UsersLogic.getInstance();

			admin = ul.requestAdminLogin(GuiUtils.currentFrame,
					VpConfig.getInstance().allowPasswords, true);
		}

		// Example: with the password off, changes after the bill disallowed and the order at
		// payment, the selection dialog never opens.
		if ((admin != null || !this.orderPanel.config.passwordForSchimbareOspatar)
				&& (VpConfig.getInstance().allowSchimbareOspatarAfterNota || !this.orderPanel.order
						.isLaPlata()) && ospatari.size() > 0) {
			// exists possible user
			final ChooseUserDialog dialog = new ChooseUserDialog(4, ospatari);
			final int selected = dialog.getSelected();

			// A selection of zero or less leaves the order's waiter unchanged.
			if (selected > 0) {
				this.orderPanel.logic.setUserToOrder(selected,
						this.orderPanel.order);
			}
		}
	}
}
