/*
 * Relays a data-change notification to StatusContracte: each dataChanged call makes it refresh its
 * abonamente data. getName returns the fixed identifier for this listener.
 */
package ro.ixsanix.restaurant.modules.contracte;

import ro.ixsanix.utils.EventListener;

class AbonamenteListener implements EventListener {
    final StatusContracte statusContracte;

    AbonamenteListener(StatusContracte statusContracte) {
        this.statusContracte = statusContracte;
    }

    public void dataChanged() {
        statusContracte.refreshAbonamente();
    }

    public String getName() {
        return "StatusContracte_abonamente";
    }
}
