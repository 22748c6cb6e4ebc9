/*
 * Gives the client editor its edit panels, one for persoana fizica clients and one for persoana
 * juridica clients. Each call builds a new panel instance.
 */
package ro.ixsanix.restaurant.gui.clinica;

import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;

class OrderClientEditPanelProvider implements ClientEditPanelProvider {
	/**
	 * Kept from the constructor but not read by either method.
	 */
	final ClinicaOrderPanel orderPanel;
	
	OrderClientEditPanelProvider (ClinicaOrderPanel _orderPanel) {
		this.orderPanel = _orderPanel;
	}

	

	@Override
	public PersFizicaAddEditPanel getPfPanel() {
		return new PersFizicaAddEditPanel();
	}


	@Override
	public PersJuridicaAddEditPanel getPjPanel() {
		return new PersJuridicaAddEditPanel();
	}

}
