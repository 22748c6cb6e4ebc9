/*
 * Supplies client edit panels, a PersFizicaAddEditPanel and a PersJuridicaAddEditPanel. Every call
 * builds a new instance, so no panel state carries over between edits.
 */
package ro.ixsanix.restaurant.gui.livrari;

import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;

class DefaultClientEditPanelProvider implements ClientEditPanelProvider {
    final LivrariMainPanel mainPanel;

    DefaultClientEditPanelProvider(LivrariMainPanel mainPanel) {
        this.mainPanel = mainPanel;
    }

    /**
     * Returns the full panel; ShortPfClientEditPanelProvider returns the short form here instead.
     */
    public PersFizicaAddEditPanel getPfPanel() {
        return new PersFizicaAddEditPanel();
    }

    public PersJuridicaAddEditPanel getPjPanel() {
        return new PersJuridicaAddEditPanel();
    }
}
