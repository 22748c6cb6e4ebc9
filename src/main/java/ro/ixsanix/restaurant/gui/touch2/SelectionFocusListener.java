package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import ro.ixsanix.utils.Utils;

/**
 * When focus arrives, it selects the text of the order's productsQuantity field through
 * Utils.setSelectionForTextField; losing focus changes nothing.
 */
class SelectionFocusListener implements FocusListener {

	final TouchOrder2 order;

	SelectionFocusListener(TouchOrder2 order) {
		this.order = order;
	}

	@Override
	public void focusGained(FocusEvent arg0) {
		Utils.setSelectionForTextField(order.productsQuantity);
	}

	@Override
	public void focusLost(FocusEvent arg0) {
		// do nothing
	}

}
