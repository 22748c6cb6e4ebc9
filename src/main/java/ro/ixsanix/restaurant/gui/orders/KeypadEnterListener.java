/*
 * Lets the keypad's Enter key act as the products add button by clicking it programmatically.
 * Every other keypad event is ignored.
 */
package ro.ixsanix.restaurant.gui.orders;

import ro.ixsanix.utils.gui.keypad.KeypadListener;

class KeypadEnterListener
    implements KeypadListener
{

    final KeysTouchMain owner;

    KeypadEnterListener(KeysTouchMain maintouch)
    {
        owner = maintouch;
    }

    public void backspace() { }

    public void decimalPressed() { }

    public void enterPressed()
    {
        owner.productsAddButton.doClick();
    }

    public void keypadPressed(int j) { }

    public void okPressed() { }
}
