/*
 * Selects all text in the panel's clienti field whenever that field gains focus, so typing
 * replaces the previous entry; losing focus does nothing.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class ClientFieldFocusListener implements FocusListener {
	final ListaRezervariPanel panel;

	ClientFieldFocusListener(ListaRezervariPanel panel) {
		this.panel = panel;
	}

	public void focusGained(FocusEvent e) {
		panel.clienti.selectAllText();
	}

	public void focusLost(FocusEvent e) {
	}
}
