/*
 * Button handler that RetailMain attaches to its administration button. Each click passes the
 * RestLogic singleton to GuiUtilsRest.doAdminLogin.
 */
package ro.ixsanix.restaurant.gui.retail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.logic.RestLogic;

class AdminLoginListener implements ActionListener {
	final RetailMain main;

	AdminLoginListener(RetailMain main) {
		this.main = main;
	}

	public void actionPerformed(ActionEvent arg0) {
		GuiUtilsRest.doAdminLogin(RestLogic.getInstance());
	}
}
