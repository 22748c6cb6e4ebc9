/*
 * Implements ClientEditPanelProvider by returning a new PersFizicaAddEditPanel or
 * PersJuridicaAddEditPanel on each call, so callers never share a panel instance between requests.
 */
package ro.ixsanix.restaurant.gui.touch2;

import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;

class ClientEditPanelProviderImpl implements ClientEditPanelProvider {
	final TouchOrder2 order;

	ClientEditPanelProviderImpl(TouchOrder2 order) {
		this.order = order;
	}

	public PersFizicaAddEditPanel getPfPanel() {
		return new PersFizicaAddEditPanel();
	}

	public PersJuridicaAddEditPanel getPjPanel() {
		return new PersJuridicaAddEditPanel();
	}
}
