/*
 * Passes note button clicks to the order's notaClicked, together with the stored component and the
 * original event.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoteClickListener implements ActionListener 
{
    final TouchOrder2 order;
    final Component component;
    
    NoteClickListener(TouchOrder2 order, Component component)
    {
        this.order = order;
        this.component = component;
    }
    
    public void actionPerformed(ActionEvent evt) 
    {
        order.notaClicked(component, evt);
    } 
}
