/*
 * Forwards a button press to the order's marcaj, passing the stored component and false for both
 * flags.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MarkListener implements ActionListener 
{
    final TouchOrder2 order;
    final Component component;
    
    MarkListener(TouchOrder2 order, Component component)
    {
        this.order = order;
        this.component = component;
    }
    
    public void actionPerformed(ActionEvent evt) {
        order.marcaj(false, component, false);
    }
    
}
