/*
 * When notified that data changed, refills the reservation panel's agency combo with all legal
 * persons from ClientLogic in sorted order; `getName` returns a fixed identifier.
 */
package ro.ixsanix.restaurant.gui.hotel;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.EventListener;

class AgentDataListener implements EventListener {

    final EditRezervarePanel panel;

    AgentDataListener(final EditRezervarePanel thePanel) {
        this.panel = thePanel;
    }

    public String getName() {
        return "EditRezervare_persFizice";
    }

    public void dataChanged() {
        panel.agentiiComboModel.refresh(ClientLogic.getInstance().getAllPersJuridiceSorted());
    }
}
