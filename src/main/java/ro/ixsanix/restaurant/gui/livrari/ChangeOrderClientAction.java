/*
 * Lets the user choose a delivery address for the order's current client. If one is chosen, it is
 * stored on the order through RestLogic and the order is selected again on the main screen to
 * refresh it.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Client;

class ChangeOrderClientAction implements ActionListener {
    final LivrariOrderPanel orderPanel;

    ChangeOrderClientAction(LivrariOrderPanel orderPanel) {
        this.orderPanel = orderPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Client curent = ClientLogic.getInstance().getClientById(orderPanel.order.getIdClient());
        String nume = orderPanel.main.chooseDeliveryAddress(curent);
        // A null result leaves the order untouched. When an address is chosen, the client id stays
        // the same and only the name changes.
        if (nume != null) {
            RestLogic.getInstance().setClientForOrder(orderPanel.order, curent.getId(), nume);
            orderPanel.main.selectOrder(orderPanel.order, false, false);
        }
    }
}
