/*
 * For each section from getSectii, sends the temporary sales belonging to it through productsSold
 * for the current table. It then reloads the table model from the order and resets the total and
 * the serving choice. It refuses to run while EventsLogic reports the day not open. An active
 * platou is toggled off first, and the user may be logged out afterwards depending on config.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class CloseDayListener implements ActionListener {

	final JPanel panel;
	final TouchOrder order;
	CloseDayListener(TouchOrder order, JPanel panel) {
		this.order = order;
		this.panel = panel;
	}
	public void actionPerformed(ActionEvent e) {
		// genereaza bon pentru toate produsele temporare
		if (!EventsLogic.getInstance().isDayOpen(1)) {
			DialogUtils.errorDialog(panel, "Va rog deschideti ziua", LangRoAll.nuPotContinua);
			return;
		}
		if (order.platou) {
			// doClick runs the button's own listeners, so platou changes the same way as when the
			// user presses it.
			order.platouButton.doClick();
		}
		boolean protocol = order.protocol.isSelected();
		Vector categories = order.logic.getSectii();
		for (Sectie category : (Vector<Sectie>)categories) {
			Vector sales = order.logic.getTemporarySalesForCategory(category, order.tm.getAllSales());
			// The order is created only when some section has sales, so an empty table creates
			// nothing.
			if (sales.size() != 0) {
				order.createOrderIfNull();
				order.logic.productsSold(sales, order.order, order.table, category, protocol, null);
			}
		}
		if (order.order != null) {
			// Replaces the model contents with the sales read back for the order.
			Vector sales = order.logic.getSales(order.order.getId(), true, -1, new ScreenSaleInterface());
			order.tm.updateTable(sales);
		}
		order.disableCorrectionButtons();
		order.updateTotal();
		// Back to -1, the value okPressed passes to buildSale when no serving order is chosen.
		order.idServire = -1;
		if (VpConfig.getInstance().logoutAtMarcaj) {
			order.logout();
		}
	}	
}
