/*
 * Event listener registered under the name FiltruMese_persJuridice. On each data change it reloads
 * the panel's client combo model with the full sorted client list, the same refresh as the fizice
 * listener.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.EventListener;

class ClientsJuridiceFilterListener implements EventListener {
	final ListaRezervariPanel panel;

	ClientsJuridiceFilterListener(ListaRezervariPanel panel) {
		this.panel = panel;
	}

	public String getName() {
		return "FiltruMese_persJuridice";
	}

	public void dataChanged() {
		panel.clientsComboModel.refresh(ClientLogic.getInstance().getAllClientsSorted());
	}
}
