/*
 * Toggles the order panel's platou flag. Each time the flag is switched on, it moves to a new
 * platou id, and every toggle updates the button text.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlatouToggleListener implements ActionListener {
    final LivrariOrderPanel orderPanel;


    PlatouToggleListener(LivrariOrderPanel orderPanel) {
        this.orderPanel = orderPanel;
    }

    public void actionPerformed(ActionEvent e) {
        if (orderPanel.platou) {
            orderPanel.platou = false;
        } else {
            orderPanel.platou = true;
            // A platouId of -1 means no id yet, so the first switch-on starts from the order's
            // highest stored id. With a maximum of 4 the new id is 5, and later switch-ons give 6,
            // 7 and so on.
            if (orderPanel.platouId == -1) {
                orderPanel.platouId = orderPanel.logic.getMaxPlatouIdForOrder(orderPanel.order);
            }
            orderPanel.platouId++;
        }
        orderPanel.setPlatouButtonText();
    }

}
