/*
 * Implements ClientEditPanelProvider by returning a new PersFizicaAddEditPanel or
 * PersJuridicaAddEditPanel on each call, so every dialog gets its own panel instances with no
 * state from earlier edits.
 */
package ro.ixsanix.restaurant.gui.hotel;

import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;

class HotelAgentPanelProvider implements ClientEditPanelProvider {

	final HotelOrder order;
	HotelAgentPanelProvider(HotelOrder order) {
		this.order = order;
	}

	public PersFizicaAddEditPanel getPfPanel() {
		return new PersFizicaAddEditPanel();
	}
	public PersJuridicaAddEditPanel getPjPanel() {
		return new PersJuridicaAddEditPanel();
	}
}
