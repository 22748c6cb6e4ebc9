/*
 * Resets the touch screen's product entry. It drops the identified product, sets the code field to
 * a single space and commits that text, then resets the keypad and product combo and returns focus
 * to up.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearProductAction
    implements ActionListener
{

    final KeysTouchMain owner;

    ClearProductAction(KeysTouchMain maintouch)
    {
        owner = maintouch;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        owner.identified = null;
        owner.codValue.setText(" ");
        owner.updateProductTextCommit();
        owner.kp.reset();
        owner.produseCombo.clearAllText();
        owner.produseCombo.setSelectedItem(null);
        owner.up.requestFocus();
    }
}
