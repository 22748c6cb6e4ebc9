/*
 * Forwards each action event to the owning panel's clientSelection method, ignoring the event's
 * own contents.
 */
package ro.ixsanix.restaurant.modules.acces.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClientSelectionActionListener implements ActionListener {
	final AccesFOPanel panel;
	ClientSelectionActionListener(AccesFOPanel panel) {
		this.panel = panel;
	}
	public void actionPerformed(ActionEvent e) {
		panel.clientSelection();
	}
}
