/*
 * Passes the current order, waiter and config to the front-office invoicing call when the invoice
 * send button is pressed. The listener checks nothing itself and passes the order field as it is.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.logic.RestLogic;

/**
 * Action performed when invoice send button is pressed
 * 
 * 
 */
class InvoiceSendListener implements ActionListener {

	final JPanel panel;
	final LivrariOrderPanel orderPanel;

	/**
	 * Constructor
	 */
	InvoiceSendListener(LivrariOrderPanel orderPanel, JPanel panel) {
		this.orderPanel = orderPanel;
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		RestLogic.getInstance().trimiteLaFacturareDinFrontOffice(this.panel,
				this.orderPanel.order, this.orderPanel.waiter,
				this.orderPanel.config);
	}
}
