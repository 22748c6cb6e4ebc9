/*
 * Only sets the panel's readFromCantar flag. Nothing is read here, and the flag is left for the
 * panel's other code to act on.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReadFromScaleAction implements ActionListener {
    final LivrariOrderPanel orderPanel;

    ReadFromScaleAction(LivrariOrderPanel orderPanel) {
        this.orderPanel = orderPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        orderPanel.readFromCantar = true;
    }
}
