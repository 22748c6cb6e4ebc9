/*
 * Action handler that runs the admin login flow of GuiUtilsRest against the RestLogic singleton on
 * each click.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.logic.RestLogic;

class AdminLoginListener implements ActionListener {
	final LocationPanel panel;

	AdminLoginListener(LocationPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent ev) {
		GuiUtilsRest.doAdminLogin(RestLogic.getInstance());
	}
}
