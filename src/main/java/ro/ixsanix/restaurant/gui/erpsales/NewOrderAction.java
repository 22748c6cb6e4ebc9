/*
 * Starts a new order for the main panel's selected client when the attached control fires.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action pentru crearea unei comenzi noi pentru clientul curent.
 * 
 *
 */
class NewOrderAction implements ActionListener {
	final ErpSalesMainPanel mainPanel;

	NewOrderAction(ErpSalesMainPanel mainPanel) {
		super();
		this.mainPanel = mainPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// An id of zero or below means no client is selected, and the action then does nothing.
		if (mainPanel.idClient > 0) {
			mainPanel.comandaNoua(mainPanel.idClient);
		}
	}
}
