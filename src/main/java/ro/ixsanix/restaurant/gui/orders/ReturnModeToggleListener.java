/*
 * Flips the screen between normal and return mode by passing the negation of isRetur to
 * switchReturMode.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReturnModeToggleListener implements ActionListener
{

    final KeysTouchMain keysTouch;

    ReturnModeToggleListener(KeysTouchMain keysTouchMain)
    {
        keysTouch = keysTouchMain;
    }

    public void actionPerformed(ActionEvent e)
    {
        keysTouch.switchReturMode(!keysTouch.isRetur);
    }
}
