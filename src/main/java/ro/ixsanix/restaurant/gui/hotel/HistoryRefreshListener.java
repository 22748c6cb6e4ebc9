/*
 * Fills the reservation panel's history for the selected client's id. When
 * `ComboUtils.anythingButAllSelected` rejects the client combo's selection, -1 is passed instead.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.gui.ComboUtils;

class HistoryRefreshListener implements ActionListener {

    final EditRezervarePanel panel;

    HistoryRefreshListener(final EditRezervarePanel ge) {
        this.panel = ge;
    }

    public void actionPerformed(ActionEvent e) {
        if (ComboUtils.anythingButAllSelected(panel.clienti)) {
            Client element = (Client) panel.clienti.getSelectedItem();
            panel.completeIstoric(element.getId());
        } else {
            panel.completeIstoric(-1);
        }
    }
}
