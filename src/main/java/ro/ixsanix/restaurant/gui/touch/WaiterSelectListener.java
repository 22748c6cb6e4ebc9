/*
 * Button listener that passes the waiter fixed at construction to WaitersSelection.setWaiter, so
 * each waiter button carries its own User.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.users.User;

class WaiterSelectListener implements ActionListener {
	final User waiter;
	final WaitersSelection waitersSelection;

	WaiterSelectListener(WaitersSelection waitersSelection, User waiter) {
		this.waitersSelection = waitersSelection;
		this.waiter = waiter;
	}

	public void actionPerformed(ActionEvent event) {
		waitersSelection.setWaiter(waiter);
	}
}
