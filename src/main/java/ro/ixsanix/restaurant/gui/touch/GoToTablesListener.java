/*
 * Button handler that sends the touch order screen back to the tables view by calling goToMese on
 * the shared TouchOrder.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GoToTablesListener implements ActionListener {
    final TouchOrder order;
    
    GoToTablesListener(TouchOrder order) {
        this.order = order;
    }
    
    public void actionPerformed(ActionEvent ae) {
        order.goToMese();	
    }

}
