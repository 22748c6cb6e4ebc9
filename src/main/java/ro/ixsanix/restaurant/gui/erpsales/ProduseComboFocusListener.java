/*
 * Selects all text in produseCombo whenever it gains focus, so typing replaces the previous entry;
 * losing focus does nothing.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class ProduseComboFocusListener implements FocusListener {

	final ErpSalesOrderPanel orderPanel;

	ProduseComboFocusListener(ErpSalesOrderPanel orderPanel) {
		this.orderPanel = orderPanel;
	}
	
	public void focusGained(FocusEvent e) {
		orderPanel.produseCombo.selectAllText();
	}


	public void focusLost(FocusEvent arg0) {
	}

} // class ProduseComboFocusListener
