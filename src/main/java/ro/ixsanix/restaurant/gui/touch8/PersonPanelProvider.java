/*
 * Supplies the client edit dialogs with a new default physical-person or juridical-person panel on
 * each call, with nothing taken from the order it was built with.
 */
package ro.ixsanix.restaurant.gui.touch8;

import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;

class PersonPanelProvider implements ClientEditPanelProvider {

	final TouchOrder8 order;
	
	PersonPanelProvider(TouchOrder8 po){
		order = po;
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
