/*
 * Implements ClientEditPanelProvider by returning a newly constructed PersFizicaAddEditPanel or
 * PersJuridicaAddEditPanel on each call. As a result, no panel instance is shared between callers.
 */
package ro.ixsanix.restaurant.gui.touch;

import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;

class TouchClientPanelProvider implements ClientEditPanelProvider {
		final TouchOrder order;
		TouchClientPanelProvider(TouchOrder order){
			this.order = order;
		}
		public PersFizicaAddEditPanel getPfPanel() {
			return new PersFizicaAddEditPanel();
		}
		public PersJuridicaAddEditPanel getPjPanel() {
			return new PersJuridicaAddEditPanel();
		}
	}
