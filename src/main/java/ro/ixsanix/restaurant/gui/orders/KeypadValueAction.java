/*
 * Moves the keypad's text value into the product code field and commits it. The keypad is then
 * reset to a number of 1 and given focus. The value is read before the reset, which would
 * otherwise discard it.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeypadValueAction
    implements ActionListener
{

    final KeysTouchMain owner;

    KeypadValueAction(KeysTouchMain maintouch)
    {
        owner = maintouch;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        String s = owner.kp.getValueS();
        owner.codValue.setText(s);
        owner.updateProductTextCommit();
        owner.up.requestFocus();
        owner.kp.reset();
        owner.kp.setNumber(1.0F);
        owner.kp.requestFocus();
    }
}
