/*
 * Prints a proforma note for the order panel's current order and table when the button is pressed,
 * passing null as the last argument.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProformaListener implements ActionListener {
    
    final OrderPanel orderPanel;
    
    ProformaListener(OrderPanel op) {
        orderPanel = op;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        orderPanel.logic.notaProforma(orderPanel._order, orderPanel._table, null);
    }    

}
