/*
 * Refreshes the order panel's table whenever sales data changes by reloading the cumulated screen
 * sales of the panel's order.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.util.Vector;

import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.utils.EventListener;

class SalesChangeListener implements EventListener {
    
    final OrderPanel orderPanel;
    
    SalesChangeListener(OrderPanel op) {
        orderPanel = op;
    }

    public void dataChanged() {
        Vector linii = new Vector();
        // With no order, the table is cleared with an empty Vector.
        if (orderPanel._order != null) {
            linii = orderPanel.logic.getSales(orderPanel._order.getId(), true, -1, new ScreenSaleInterface());
        }
        orderPanel._orderTableModel.updateTable(linii);
    }

    public String getName() {
        return "OrderPanel";
    }

}
