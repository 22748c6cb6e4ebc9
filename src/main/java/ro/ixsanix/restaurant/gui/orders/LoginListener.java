/*
 * Forwards the button press to KeysTouchMain.loginUser.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoginListener implements ActionListener
{
    final KeysTouchMain keysTouch;

    LoginListener(KeysTouchMain km)
    {
        keysTouch = km;
    }

    public void actionPerformed(ActionEvent e)
    {
        keysTouch.loginUser();
    }
}
