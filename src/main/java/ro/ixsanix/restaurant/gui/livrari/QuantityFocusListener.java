/*
 * When the quantity field gains focus, it passes the field to Utils.setSelectionForTextField.
 * Losing focus does nothing.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import ro.ixsanix.utils.Utils;

class QuantityFocusListener implements FocusListener {
    final LivrariOrderPanel orderPanel;

    QuantityFocusListener(LivrariOrderPanel orderPanel) {
        this.orderPanel = orderPanel;
    }

    @Override
    public void focusGained(FocusEvent e) {
        Utils.setSelectionForTextField(orderPanel.productsQuantity);
    }

    @Override
    public void focusLost(FocusEvent e) {
    }
}
