/*
 * Button handler that logs the current user out of the touch order screen by calling logout on the
 * shared TouchOrder.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LogoutListener implements ActionListener {
    final TouchOrder order;
    
    LogoutListener(TouchOrder order) {
        this.order = order;
    }
    
    public void actionPerformed(ActionEvent ae) {
        order.logout();	
    }

}
