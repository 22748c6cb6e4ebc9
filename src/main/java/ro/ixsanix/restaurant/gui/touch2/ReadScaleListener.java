/*
 * Sets the order's readFromCantar flag when pressed. This listener only sets the flag and does not
 * clear it.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReadScaleListener implements ActionListener 
{
    final TouchOrder2 order;
    
    ReadScaleListener(TouchOrder2 order)
    {
        this.order = order;
    }
    
    public void actionPerformed(ActionEvent evt) {
        order.readFromCantar = true;
    } 
}
