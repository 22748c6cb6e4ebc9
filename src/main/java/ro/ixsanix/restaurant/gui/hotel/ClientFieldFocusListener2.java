/*
 * Selects all text in the reservation panel's client combo each time the combo gains focus, so
 * typing replaces the previous entry; losing focus does nothing.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class ClientFieldFocusListener2 implements FocusListener {

    final EditRezervarePanel panel;

    ClientFieldFocusListener2(final EditRezervarePanel thePanel) {
        this.panel = thePanel;
    }

    public void focusGained(FocusEvent e) {
        panel.clienti.selectAllText();
    }

    public void focusLost(FocusEvent e) {
        // no-op
    }
}
