/*
 * Button handler that clears the main panel's client by passing null to setClient, the same call
 * ClientSelectAction makes when selection is canceled.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearClientAction implements ActionListener {

	final ErpSalesMainPanel mainPanel;

	ClearClientAction(ErpSalesMainPanel mainPanel) {
		this.mainPanel = mainPanel;
	}

	public void actionPerformed(ActionEvent e) {
		mainPanel.setClient(null);
	}

} // class ClearClientAction
