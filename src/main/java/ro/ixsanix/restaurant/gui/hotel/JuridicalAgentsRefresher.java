/*
 * EventListener, identified by the string from getName, that on each dataChanged refills the
 * order's agentiiComboModel with ClientLogic's sorted persJuridice list.
 */
package ro.ixsanix.restaurant.gui.hotel;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.EventListener;

class JuridicalAgentsRefresher implements EventListener {

	final HotelOrder order;
	JuridicalAgentsRefresher(HotelOrder order) {
		this.order = order;
	}

	public String getName() {
		return "EditRezervare_persFizice";
	}

	public void dataChanged() {
		order.agentiiComboModel.refresh(
				ClientLogic.getInstance().getAllPersJuridiceSorted());
	}
	
}
