/*
 * Sets readFromCantar on the touch screen owner. Nothing in this listener ever clears that flag.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReadFromScaleAction
    implements ActionListener
{

    final KeysTouchMain owner;

    ReadFromScaleAction(KeysTouchMain maintouch)
    {
        owner = maintouch;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        owner.readFromCantar = true;
    }
}
