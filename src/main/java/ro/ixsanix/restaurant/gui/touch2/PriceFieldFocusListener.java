/*
 * When the price field gains focus, its text is selected through Utils.setSelectionForTextField,
 * so typing replaces the old price. Losing focus does nothing.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import ro.ixsanix.utils.Utils;

class PriceFieldFocusListener implements FocusListener {

    final TouchOrder2 order;

    PriceFieldFocusListener(TouchOrder2 order) {
        this.order = order;
    }

    public void focusGained(FocusEvent e) {
        Utils.setSelectionForTextField(order.productsPrice);
    }

    public void focusLost(FocusEvent e) {
    }
}//PriceFieldFocusListener
