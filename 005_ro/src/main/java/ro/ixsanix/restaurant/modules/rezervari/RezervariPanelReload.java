/*
 * On each refresh, passes AppContext's current data to the panel's reservation loader, the same
 * call RezervariPanelRefresher makes, so either class can be used.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import ro.ixsanix.restaurant.modules.rezervari.ListaRezervariPanel;

public final class RezervariPanelReload
implements Refreshable {

    private ListaRezervariPanel panel;

    public RezervariPanelReload(final ListaRezervariPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void refresh() {
        final ListaRezervariPanel panel = this.panel;
        ListaRezervariPanel.getReservationLoader(panel).load(AppContext.getInstance().getData());
    }
}
