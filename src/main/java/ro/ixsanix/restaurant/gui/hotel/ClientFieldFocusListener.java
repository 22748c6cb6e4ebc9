/*
 * Selects all text in the clienti combo of the given HotelOrder whenever the watched field gains
 * focus; losing focus does nothing.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class ClientFieldFocusListener implements FocusListener {

	final HotelOrder order;
	ClientFieldFocusListener(HotelOrder order) {
		this.order = order;
	}

	public void focusGained(FocusEvent e) {
		order.clienti.selectAllText();
	}

	public void focusLost(FocusEvent e) {

	}
}
