/*
 * Logs the current user out through the panel's parent when the button is pressed.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LogoutListener implements ActionListener 
{
    final LocationPanel2 panel;
    
    LogoutListener(LocationPanel2 panel)
    {
        this.panel = panel;
    }
    
    public void actionPerformed(ActionEvent evt) {
        panel.parent.logout();
    }
    
}
