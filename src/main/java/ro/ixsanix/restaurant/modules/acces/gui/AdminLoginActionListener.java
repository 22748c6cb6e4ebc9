/*
 * Handles a button action by passing the shared RestLogic instance to GuiUtilsRest.doAdminLogin,
 * which carries out the admin login; the event's own details are not read.
 */
package ro.ixsanix.restaurant.modules.acces.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.logic.RestLogic;

class AdminLoginActionListener implements ActionListener {
	final AccesFOPanel panel;
	AdminLoginActionListener(AccesFOPanel panel) {
		this.panel = panel;
	}
	public void actionPerformed(ActionEvent e) {
		GuiUtilsRest.doAdminLogin(RestLogic.getInstance());		
	}
}
