/*
 * Reloads the panel's data through its reloader each time the watched component gains focus;
 * losing focus does nothing.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import ro.ixsanix.restaurant.modules.rezervari.ListaRezervariPanel;

public final class RefreshOnFocusListener
implements FocusListener {

    private ListaRezervariPanel panel;

    public RefreshOnFocusListener(final ListaRezervariPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void focusGained(final FocusEvent event) {
        final ListaRezervariPanel panel = this.panel;
        // The reloader is fetched through the panel's static accessor at each event rather than
        // cached.
        ListaRezervariPanel.getReloader(panel).reload();
    }

    @Override
    public final void focusLost(final FocusEvent event) {}
}
