/*
 * Toggles platter mode on an order and refreshes the platter button text.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlatouToggleListener implements ActionListener 
{
    final TouchOrder2 order;
    
    PlatouToggleListener(TouchOrder2 order)
    {
        this.order = order;
    }
    
    public void actionPerformed(ActionEvent evt) {
        if(order.platou) {
            order.platou = false;
        } else {
            order.platou = true;
            // -1 means the id has not been loaded yet. The first time, it is set to the order's
            // highest platou id, and each switch-on then increments it. For example, with a
            // highest id of 3, switching on gives 4; switching off and on again gives 5.
            if(order.platouId == -1) {
                order.platouId = order.logic.getMaxPlatouIdForOrder(order.order);
            }
            order.platouId++;
        }
        order.setPlatouButtonText();
    }  
}
