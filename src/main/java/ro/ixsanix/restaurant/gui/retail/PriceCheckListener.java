/*
 * Action listener holding the RetailMain it belongs to; RetailMain attaches it to its first
 * button.
 */
package ro.ixsanix.restaurant.gui.retail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PriceCheckListener implements ActionListener {
	final RetailMain main;

	PriceCheckListener(RetailMain main) {
		this.main = main;
	}

	public void actionPerformed(ActionEvent arg0) {
	}
}
