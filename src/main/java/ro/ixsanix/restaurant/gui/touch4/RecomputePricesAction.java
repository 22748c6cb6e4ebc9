/*
 * Recomputes the prices of the current order, then reloads its sales into the order table model
 * and updates the total so the screen shows the new prices.
 */
package ro.ixsanix.restaurant.gui.touch4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.base.ScreenSaleInterface;

class RecomputePricesAction implements ActionListener {
	final TouchOrder4 order;

	RecomputePricesAction(final TouchOrder4 order) {
		this.order = order;
	}

	@Override
	public void actionPerformed(final ActionEvent ae) {
		// With no order yet there is nothing to recompute.
		if (order.order == null) {
			return;
		}
		order.logic.recomputePrices(order.order);
		// The reload must follow recomputePrices, or the table would keep showing the old prices.
		order.orderTm.updateTable(order.logic.getSales(order.order.getId(),
				true, -1, new ScreenSaleInterface()));
		order.updateOrderTotal();
	}
}
