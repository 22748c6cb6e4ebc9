/*
 * Supplies the client edit dialog with its person panels, building a new PersFizicaAddEditPanel or
 * PersJuridicaAddEditPanel on every call to the matching getter.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;

class ClientEditPanelProviderImpl implements ClientEditPanelProvider
{
    final AddClientAction action;

    ClientEditPanelProviderImpl(AddClientAction action)
    {
        this.action = action;
    }

    @Override
    public PersFizicaAddEditPanel getPfPanel()
    {
        // A new instance per call, so no panel is shared between dialogs.
        return new PersFizicaAddEditPanel();
    }

    @Override
    public PersJuridicaAddEditPanel getPjPanel()
    {
        return new PersJuridicaAddEditPanel();
    }
}
