/*
 * Supplies the PersFizica and PersJuridica add/edit panels to users of ClientEditPanelProvider,
 * creating a new panel instance on every call.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;

class ClientEditPanels implements ClientEditPanelProvider {

	final ErpSalesMainPanel mainPanel;

	ClientEditPanels(ErpSalesMainPanel mainPanel) {
		this.mainPanel = mainPanel;
	}

	public PersFizicaAddEditPanel getPfPanel() {
		return new PersFizicaAddEditPanel();
	}


	public PersJuridicaAddEditPanel getPjPanel() {
		return new PersJuridicaAddEditPanel();
	}


} // class ClientEditPanels
