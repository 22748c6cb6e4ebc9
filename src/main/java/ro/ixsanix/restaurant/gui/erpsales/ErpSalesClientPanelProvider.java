/*
 * Gives the client edit dialogs their add/edit forms for natural-person and legal-person clients,
 * building a new panel on each call rather than returning a shared one.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;

class ErpSalesClientPanelProvider implements ClientEditPanelProvider {

    final ro.ixsanix.restaurant.gui.erpsales.ErpSalesOrderPanel orderPanel;

    ErpSalesClientPanelProvider(ErpSalesOrderPanel orderPanel) {
        this.orderPanel = orderPanel;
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
