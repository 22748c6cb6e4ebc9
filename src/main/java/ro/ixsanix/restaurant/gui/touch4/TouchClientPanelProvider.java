/*
 * Supplies client edit dialogs with a fresh natural-person or legal-person edit panel on each
 * request; neither method reads the stored order.
 */
package ro.ixsanix.restaurant.gui.touch4;

import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;

class TouchClientPanelProvider implements ClientEditPanelProvider {
	final TouchOrder4 order;

	TouchClientPanelProvider(final TouchOrder4 order) {
		this.order = order;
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
