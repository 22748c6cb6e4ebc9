/*
 * Action listener for client events whose actionPerformed does nothing; it only holds the
 * HotelOrder given at construction.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpClientActionListener implements ActionListener {

	final HotelOrder order;
	NoOpClientActionListener(HotelOrder order) {
		this.order = order;
	}

	public void actionPerformed(ActionEvent e) {
	}
}
