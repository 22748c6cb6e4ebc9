/*
 * Passes the button press straight to the logic's forceEcrTotal, with no arguments and no check
 * that an order exists.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForceEcrTotalAction implements ActionListener {
    final LivrariOrderPanel orderPanel;

    ForceEcrTotalAction(LivrariOrderPanel orderPanel) {
        this.orderPanel = orderPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        orderPanel.logic.forceEcrTotal();
    }
}
