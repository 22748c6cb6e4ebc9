/*
 * Selects all text in the agentii combo of the given HotelOrder whenever the watched field gains
 * focus; losing focus does nothing.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class AgentFieldFocusListener implements FocusListener {

	final HotelOrder order;
	AgentFieldFocusListener(HotelOrder order) {
		this.order = order;
	}

	public void focusGained(FocusEvent e) {
		order.agentii.selectAllText();
	}

	public void focusLost(FocusEvent e) {

	}
}
