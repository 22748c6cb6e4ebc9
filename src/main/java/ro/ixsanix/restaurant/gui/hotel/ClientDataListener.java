/*
 * When notified that data changed, refills the reservation panel's client combo with all natural
 * persons from ClientLogic in sorted order; `getName` returns a fixed identifier.
 */
package ro.ixsanix.restaurant.gui.hotel;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.EventListener;

class ClientDataListener implements EventListener {

    final EditRezervarePanel panel;

    ClientDataListener(final EditRezervarePanel thePanel) {
        this.panel = thePanel;
    }

    public String getName() {
        return "EditRezervare_persJuridice";
    }

    public void dataChanged() {
        panel.clientsComboModel.refresh(ClientLogic.getInstance().getAllPersFiziceSorted());
    }
}
