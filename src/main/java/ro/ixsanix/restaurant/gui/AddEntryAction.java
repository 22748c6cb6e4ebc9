/*
 * Relays every action event to the stored AddProductiePanel by calling its addEntry method; the
 * event object itself is ignored.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddEntryAction implements ActionListener{
	final AddProductiePanel productiePanel;

	AddEntryAction(AddProductiePanel productiePanel) {
		this.productiePanel = productiePanel;
	}

	public void actionPerformed(ActionEvent e) {
		productiePanel.addEntry();
	}
}
