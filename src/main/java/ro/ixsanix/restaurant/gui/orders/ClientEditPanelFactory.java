package ro.ixsanix.restaurant.gui.orders;

import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;

/**
 * Provides new, empty edit panels each time; the screen reference is kept but not used.
 */
class ClientEditPanelFactory implements ClientEditPanelProvider
{
	final KeysTouchMain main;

	ClientEditPanelFactory(KeysTouchMain main)
	{
		this.main = main;
	}

	public PersFizicaAddEditPanel getPfPanel()
	{
		return new PersFizicaAddEditPanel();
	}

	public PersJuridicaAddEditPanel getPjPanel()
	{
		return new PersJuridicaAddEditPanel();
	}
}
