/*
 * Recomputes the current order's prices through the logic. It then reloads the order's sales and
 * the total, in that order, so the table and total use the new prices.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RecomputePricesAction implements ActionListener {
    final LivrariOrderPanel orderPanel;

    RecomputePricesAction(LivrariOrderPanel orderPanel) {
        this.orderPanel = orderPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // With no order yet there is nothing to recompute.
        if (orderPanel.order == null) {
            return;
        }
        orderPanel.logic.recomputePrices(orderPanel.order);
        orderPanel.refreshOrderSales();
        orderPanel.updateOrderTotal();
    }
}
