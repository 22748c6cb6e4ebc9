package ro.ixsanix.restaurant.gui.livrari;

import ro.ixsanix.utils.Client;

/**
 * Receives the client chosen in the client selection dialog and the delivery address (or name)
 * chosen with it; both are null when no client was chosen.
 */
public interface ClientButtonPressedInterface {
	public void setClient(Client client, String adresaLivrare);
}
