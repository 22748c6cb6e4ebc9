/*
 * Calls Utils.setSelectionForTextField on the order panel's price field each time that field gains
 * focus; losing focus does nothing.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import ro.ixsanix.utils.Utils;

/**
 * Selecteaza automat textul la nivel de text field.
 *  
 */
class PriceFocusListener implements FocusListener {

	final ErpSalesOrderPanel orderPanel;
	
	PriceFocusListener(ErpSalesOrderPanel orderPanel) {
		this.orderPanel = orderPanel;
	}
	
	@Override
	public void focusGained(FocusEvent fe) {
		Utils.setSelectionForTextField(orderPanel.productsPrice);
	}
	
	@Override
	public void focusLost(FocusEvent e) {
	}

}
