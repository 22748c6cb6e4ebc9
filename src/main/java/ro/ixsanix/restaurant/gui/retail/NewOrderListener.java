/*
 * Opens a new retail order. It takes the first free table and the first waiter, creates the order
 * and shows it in a new tab of RetailMain, which it then selects.
 */
package ro.ixsanix.restaurant.gui.retail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Order;

class NewOrderListener implements ActionListener {
	final RetailMain main;

	NewOrderListener(RetailMain main) {
		this.main = main;
	}

	public void actionPerformed(ActionEvent arg0) {
		Table nextFreeTable = main.logic.getFirstFreeTable(new Vector<Integer>());
		// Needs at least one waiter, because get(0) on an empty list throws.
		User waiter = (User) main.logic.getWaiters().get(0);
		Order o = main.logic.newOrder(nextFreeTable.getId(), waiter.getId());
		RetailPanel rp = main.addRetailPanel(o, main.comenzi, nextFreeTable);
		// Selecting the new tab brings the fresh order to the front.
		main.comenzi.setSelectedComponent(rp);
	}
}
