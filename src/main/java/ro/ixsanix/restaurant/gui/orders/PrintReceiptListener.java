/*
 * In order, closes the note for the panel's order, clears the products in its receipt table model,
 * then prints the fiscal receipt for that order.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrintReceiptListener implements ActionListener {
    
    final OrderPanel orderPanel;
    
    PrintReceiptListener(OrderPanel op) {
        orderPanel = op;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        orderPanel.nota();
        orderPanel._bonTM.resetProducts();
        orderPanel.logic.printBonFiscal(orderPanel._order, true, -1);  
    }    

}
