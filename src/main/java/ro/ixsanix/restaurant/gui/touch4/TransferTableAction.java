/*
 * Two-step table transfer driven by order.transferSource. The first press, on a table with an open
 * order, records that table as the source and returns to the tables view. The next press, made
 * from another table, checks both tables and opens TransferDialog from the source to the current
 * table. It then clears the source and refreshes the sales table, total, tabs and scroll position.
 */
package ro.ixsanix.restaurant.gui.touch4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.gui.TransferDialog;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class TransferTableAction implements ActionListener {
	final TouchOrder4 order;
	final JPanel panel;

	TransferTableAction(final TouchOrder4 order, final JPanel panel) {
		this.order = order;
		this.panel = panel;
	}

	@Override
	public void actionPerformed(final ActionEvent ae) {
		if (order.transferSource == null) {
			/* SE APASA PENTRU SURSA */

			User user = null;
			// The login is requested before the payment check, so the password prompt appears even
			// when the transfer is then refused.
			if (order.config.passwordForTransfer) {
				user = UsersLogic.getInstance().requestAdminLogin(
						GuiUtils.currentFrame,
						VpConfig.getInstance().allowPasswords, true);
			}

			if (order.order != null && order.order.isLaPlata()
					&& !order.config.allowTransferAfterNota) {
				DialogUtils
						.errorDialog(panel,
								"Nu putem efectua transferuri dupa tiparirea notei.",
								"Nu pot continua.");
				return;
			}

			if (user != null || !order.config.passwordForTransfer) {
				// Without an open order the press records no source and stays on the order screen.
				if (order.order != null) {
					order.transferSource = order.table;
					order.goToMese();
				}
			}
		} else {
			/* SE APASA PENTRU DESTINATIE */

			if (order.table.getId().equals(order.transferSource.getId())) {
				DialogUtils.errorDialog(panel, "Aceeasi masa!",
						LangRoAll.nuPotContinua);
				return;
			}

			// The destination order is created first, so order.order is non-null when its sales
			// are reloaded after the transfer.
			order.createOrderIfNull();

			final Order orderSursa = order.logic
					.getOpenOrderAtTable(order.transferSource);
			// A source or destination already at payment blocks the transfer unless
			// allowTransferAfterNota is set.
			if (orderSursa != null && orderSursa.isLaPlata()
					&& !order.config.allowTransferAfterNota) {
				DialogUtils.errorDialog(panel, "Masa "
						+ order.transferSource.getLabel() + " la plata.",
						"Nu pot continua.");
				return;
			}
			if (order.order != null && (order.order.isLaPlata())
					&& !order.config.allowTransferAfterNota) {
				DialogUtils.errorDialog(panel, "Masa "
						+ order.table.getLabel() + " la plata.",
						"Nu pot continua.");
				return;
			}

			new TransferDialog(order.logic, order.transferSource, order.table);

			// Clearing the source makes the next press start a new transfer from the first step.
			order.transferSource = null;

			order.orderTm.updateTable(order.logic.getSales(
					order.order.getId(), true, -1, new ScreenSaleInterface()));
			order.updateOrderTotal();
			order.changeTabs(order.order);
			order.scrollOrderJTable();
		}

	}
}
