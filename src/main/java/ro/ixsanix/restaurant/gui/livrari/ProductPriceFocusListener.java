/*
 * Selects the text in the order panel's product price field whenever that field gains focus, so
 * typing replaces it; losing focus changes nothing.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import ro.ixsanix.utils.Utils;

class ProductPriceFocusListener implements FocusListener {
	final LivrariOrderPanel orderPanel;

	ProductPriceFocusListener(final LivrariOrderPanel orderPanel) {
		this.orderPanel = orderPanel;
	}

	@Override
	public void focusGained(FocusEvent e) {
		Utils.setSelectionForTextField(orderPanel.productsPrice);
	}

	@Override
	public void focusLost(FocusEvent e) {
	}
}
