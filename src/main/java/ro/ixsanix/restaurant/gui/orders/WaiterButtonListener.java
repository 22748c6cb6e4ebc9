/*
 * Makes the waiter bound to the pressed button the active user of the main panel.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import ro.ixsanix.users.User;

class WaiterButtonListener implements ActionListener {
    
    final MainPanel mainPanel; 
    
    WaiterButtonListener(MainPanel mp) {
        mainPanel = mp;
    }
    
    @Override
   public void actionPerformed(ActionEvent e) {
       // The event source must be a JButton that is a key in waitersButtons, and that button is
       // passed along with its User.
       JButton source = (JButton)e.getSource();
       User user = (User)mainPanel.waitersButtons.get(source);
       mainPanel.setActiveUser(user, source);
   } 
  

}
