/*
 * On each refresh, passes AppContext's current data to the panel's reservation loader, so the
 * panel shows whatever that data holds at that moment.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import ro.ixsanix.restaurant.modules.rezervari.ListaRezervariPanel;

public final class RezervariPanelRefresher
implements Refreshable {

    private ListaRezervariPanel panel;

    public RezervariPanelRefresher(final ListaRezervariPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void refresh() {
        final ListaRezervariPanel panel = this.panel;
        ListaRezervariPanel.getReservationLoader(panel).load(AppContext.getInstance().getData());
    }
}
