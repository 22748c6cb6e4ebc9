/*
 * Receives the client picked for a delivery order. If the client-history check passes, it attaches
 * the client id and name to the current order, then refreshes the order panel and the main panel's
 * order list.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.Component;

import ro.ixsanix.utils.Client;

class ClientChosenListener implements ClientButtonPressedInterface {
    final LivrariOrderPanel orderPanel;


    final Component anchor;

    ClientChosenListener(LivrariOrderPanel orderPanel, Component anchor) {
        this.orderPanel = orderPanel;
        this.anchor = anchor;
    }

    public void setClient(Client c, String n) {
        if (c != null) {
            // A null client is ignored, and nothing changes when showClientHistory returns false.
            if (LivrariMainPanel.showClientHistory(orderPanel.order, c, anchor)) {
                orderPanel.logic.setClientForOrder(orderPanel.order,c.getId(), n);
                orderPanel.setTable(orderPanel.table, orderPanel.waiter, orderPanel.order, true, false);
                orderPanel.main.refreshOrders(orderPanel.order, true, false);
            }
        }
    }
}
