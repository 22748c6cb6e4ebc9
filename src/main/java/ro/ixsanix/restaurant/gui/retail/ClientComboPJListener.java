/*
 * Client-change listener that RetailPanel registers with ClientLogic. On each dataChanged it
 * refills the shared combo box with all clients, sorted, through ComboUtils.
 */
package ro.ixsanix.restaurant.gui.retail;

import javax.swing.JComboBox;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.gui.ComboUtils;

class ClientComboPJListener implements EventListener {

	final JComboBox clientsBox;
	final RetailPanel panel;

	ClientComboPJListener(RetailPanel panel, JComboBox clients) {
		this.panel = panel;
		this.clientsBox = clients;
	}

	public void dataChanged() {
		ComboUtils.replaceItemsForCombo(clientsBox, ClientLogic.getInstance()
				.getAllClientsSorted());
	}

	/**
	 * A fixed identifier string for this listener, distinct from the one in ClientComboPFListener.
	 */
	public String getName() {
		return "RetailPanel_clientiCombo_PJ";
	}

}
