/*
 * Event listener registered under the name FiltruMese_persFizice. On each data change it reloads
 * the panel's client combo model with the full sorted client list from ClientLogic.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.EventListener;

class ClientsFizicePickerListener implements EventListener {
	final ListaRezervariPanel panel;

	ClientsFizicePickerListener(ListaRezervariPanel panel) {
		this.panel = panel;
	}

	public String getName() {
		return "FiltruMese_persFizice";
	}

	public void dataChanged() {
		panel.clientsComboModel.refresh(ClientLogic.getInstance().getAllClientsSorted());
	}
}
