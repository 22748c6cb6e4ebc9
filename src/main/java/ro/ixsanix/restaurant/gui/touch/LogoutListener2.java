/*
 * Action handler that logs out through the parent of the given LocationPanel on each click.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LogoutListener2 implements ActionListener {

	final LocationPanel panel;

	LogoutListener2(LocationPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent ev) {
		panel.parent.logout();
	}
}
