/*
 * Supplies client edit dialogs with the panels for natural persons and for legal entities,
 * creating a new default panel on every call.
 */
package ro.ixsanix.restaurant.gui.touch4;

import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;

class ClientPanelProvider implements ClientEditPanelProvider {

    TouchOrder4 order;

    ClientPanelProvider(TouchOrder4 order4) {
        super();
        this.order = order4;
    }

    public PersFizicaAddEditPanel getPfPanel() {
        return new PersFizicaAddEditPanel();
    }

    public PersJuridicaAddEditPanel getPjPanel() {
        return new PersJuridicaAddEditPanel();
    }
}
