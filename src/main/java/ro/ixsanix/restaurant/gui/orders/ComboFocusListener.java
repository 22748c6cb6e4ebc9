/*
 * Selects all text in the product combo whenever it gains focus, so typing replaces the previous
 * entry.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class ComboFocusListener implements FocusListener
{
    final KeysTouchMain keysTouch;

    ComboFocusListener(KeysTouchMain keysTouch)
    {
        this.keysTouch = keysTouch;
    }

    public void focusGained(FocusEvent e)
    {
        keysTouch.produseCombo.selectAllText();
    }

    public void focusLost(FocusEvent e)
    {

    }
}
