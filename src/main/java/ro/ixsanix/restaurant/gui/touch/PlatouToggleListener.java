/*
 * Toggles platou mode. Each switch on takes a platouId one above the last, seeded once from the
 * order's maximum while it is -1; for example, max 3 gives 4, then 5.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlatouToggleListener implements ActionListener {

	final TouchOrder order;
	PlatouToggleListener(TouchOrder order) {
		this.order = order;
	}
	public void actionPerformed(ActionEvent e) {
		if (order.platou) {
			order.platou = false;
		} else {
			order.platou = true;
			if (order.platouId == -1) {
				order.platouId = order.logic.getMaxPlatouIdForOrder(order.order);
			}
			order.platouId++;
		}
		order.setPlatouButtonText();
	}
	
}
