/*
 * EventListener, identified by the string from getName, that on each dataChanged refreshes the
 * order's clientsComboModel with ClientLogic.getAllPersFiziceSorted.
 */
package ro.ixsanix.restaurant.gui.hotel;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.EventListener;

class JuridicalClientsRefresher implements
		EventListener {

	final HotelOrder order;
	JuridicalClientsRefresher(HotelOrder order) {
		this.order = order;
	}

	public String getName() {
		return "EditRezervare_persJuridice";
	}

	public void dataChanged() {
		order.clientsComboModel.refresh(
				ClientLogic.getInstance().getAllPersFiziceSorted());
	}
}
