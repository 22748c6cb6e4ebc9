/*
 * Requests the bill for the current order by calling notaDePlata with true.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NotaDePlataListener implements ActionListener
{
    final KeysTouchMain keysTouch;

    NotaDePlataListener(KeysTouchMain keysTouchMain1)
    {
        keysTouch = keysTouchMain1;
    }

    public void actionPerformed(ActionEvent e)
    {
        keysTouch.notaDePlata(true);
    }
}
