/*
 * Relays data-change notifications to StatusContracte, which refreshes its clients. The name
 * returned here differs from the fizica listener's, so the two are identified separately.
 */
package ro.ixsanix.restaurant.modules.contracte;

import ro.ixsanix.utils.EventListener;

class PersJuridicaClientsListener implements EventListener {
    final StatusContracte statusContracte;

    PersJuridicaClientsListener(StatusContracte statusContracte) {
        this.statusContracte = statusContracte;
    }

    public void dataChanged() {
        statusContracte.refreshClients();
    }

    public String getName() {
        return "StatusContracte_persJuridica";
    }
}
