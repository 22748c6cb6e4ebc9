/*
 * Supplies the client edit dialog with its forms: each call returns a new add/edit panel, one for
 * natural persons and one for legal persons, so no form state carries over between dialogs.
 */
package ro.ixsanix.restaurant.gui.hotel;

import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;

class ClientFormPanelProvider implements ClientEditPanelProvider {

    final EditRezervarePanel panel;

    ClientFormPanelProvider(final EditRezervarePanel panel_) {
        this.panel = panel_;
    }

    public PersFizicaAddEditPanel getPfPanel() {
        return new PersFizicaAddEditPanel();
    }

    public PersJuridicaAddEditPanel getPjPanel() {
        return new PersJuridicaAddEditPanel();
    }
}
