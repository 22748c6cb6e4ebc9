/*
 * Supplies the client edit dialog with its panels: the short form for natural persons and the
 * standard form for legal entities, each created anew on every call.
 */
package ro.ixsanix.restaurant.gui.livrari;

import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanelShort;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;

class ClientPanelProvider implements ClientEditPanelProvider {

	final LivrariOrderPanel orderPanel;

	/**
	 * Constructor
	 */
	ClientPanelProvider(LivrariOrderPanel orderPanel) {
		this.orderPanel = orderPanel;
	}

	@Override
	public PersFizicaAddEditPanel getPfPanel() {
		return new PersFizicaAddEditPanelShort();
	}

	@Override
	public PersJuridicaAddEditPanel getPjPanel() {
		return new PersJuridicaAddEditPanel();
	}
}
