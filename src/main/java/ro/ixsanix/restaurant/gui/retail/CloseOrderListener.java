/*
 * Handler for a RetailTable's close button. It looks up the order's user and asks the logic to
 * delete the order, then has the owning RetailPanel remove its own tab.
 */
package ro.ixsanix.restaurant.gui.retail;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;

class CloseOrderListener implements ActionListener {
	final Component parentComponent;
	final RetailTable table;

	CloseOrderListener(RetailTable table, Component parent) {
		this.table = table;
		this.parentComponent = parent;
	}

	public void actionPerformed(ActionEvent arg0) {
		User u = UsersLogic.getInstance().getUserById(table.order.getUser());
		table.logic.deleteOrder(table.order, u, "", parentComponent, true);
		// The tab is removed only after deleteOrder returns.
		table.parent.inchideComanda();
	}
}
