/*
 * Disposes the owning SimpleClientAbonamentPanel when the action fires, closing it without saving
 * anything from its fields.
 */
package ro.ixsanix.restaurant.modules.acces.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogActionListener implements ActionListener {
	final SimpleClientAbonamentPanel panel;
	CloseDialogActionListener(SimpleClientAbonamentPanel panel) {
		this.panel = panel;
	}
	public void actionPerformed(ActionEvent e) {
		panel.dispose();
	}
}
