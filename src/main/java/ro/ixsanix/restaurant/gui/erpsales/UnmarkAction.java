/*
 * Calls the order panel's marcaj with false and the stored component, the counterpart of
 * NotaAction, which calls marcaj with true when notaTriggersBon is set.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UnmarkAction implements ActionListener {

	final Component component;

	final ErpSalesOrderPanel orderPanel;

	UnmarkAction(ErpSalesOrderPanel orderPanel, Component component) {
		this.orderPanel = orderPanel;
		this.component = component;
	}
	
	public void actionPerformed(ActionEvent e) {
		orderPanel.marcaj(false, component);
	}

} // UnmarkAction
