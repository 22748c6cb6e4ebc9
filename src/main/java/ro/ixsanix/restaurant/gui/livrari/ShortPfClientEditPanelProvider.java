/*
 * Works like DefaultClientEditPanelProvider, except that getPfPanel returns the short
 * PersFizicaAddEditPanelShort form. getPjPanel still returns the full PersJuridicaAddEditPanel,
 * and each call creates a new panel.
 */
package ro.ixsanix.restaurant.gui.livrari;

import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanelShort;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;

class ShortPfClientEditPanelProvider implements ClientEditPanelProvider {
    final LivrariMainPanel mainPanel;

    ShortPfClientEditPanelProvider(LivrariMainPanel mainPanel) {
        this.mainPanel = mainPanel;
    }

    public PersFizicaAddEditPanel getPfPanel() {
        return new PersFizicaAddEditPanelShort();
    }

    public PersJuridicaAddEditPanel getPjPanel() {
        return new PersJuridicaAddEditPanel();
    }
}
