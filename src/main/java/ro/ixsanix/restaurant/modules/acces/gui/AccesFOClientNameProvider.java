/*
 * Gives the client picture panel the client name by reading whatever text the access panel's nume
 * label currently shows.
 */
package ro.ixsanix.restaurant.modules.acces.gui;

import ro.ixsanix.clienti.ClientNumeProvider;

class AccesFOClientNameProvider implements ClientNumeProvider
{

	final AccesFOPanel panel;

	AccesFOClientNameProvider(AccesFOPanel panel)
	{
		this.panel = panel;
	}

	public String getNumeClient()
	{
		return panel.nume.getText();
	}
}
