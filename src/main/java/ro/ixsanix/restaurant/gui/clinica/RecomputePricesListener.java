/*
 * Recomputes the prices of the current order through its logic, then reloads the order's sales
 * into the table and updates the total, in that order so the table and total show the new prices.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.base.ScreenSaleInterface;

class RecomputePricesListener implements ActionListener {

    final ClinicaOrderPanel orderPanel;

    RecomputePricesListener (ClinicaOrderPanel panel) {
        orderPanel = panel;
    }

    public void actionPerformed (ActionEvent ae) {
        // Unlike the other order listeners, this does not call createOrderIfNull, so an order must
        // already exist when it runs.
        orderPanel.logic.recomputePrices(orderPanel.order);
        orderPanel.orderTm.updateTable(orderPanel.logic.getSales(orderPanel.order.
                getId(), true, -1,new ScreenSaleInterface()));
        orderPanel.updateOrderTotal();
    }

}
