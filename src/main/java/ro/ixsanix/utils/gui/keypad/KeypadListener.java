/*
 * Callbacks that the keypad panels invoke on each registered listener, one method per kind of key
 * event.
 */
package ro.ixsanix.utils.gui.keypad;

public interface KeypadListener {
    public void keypadPressed(int digit);

    public void okPressed();

    public void backspace();

    public void decimalPressed();

    public void enterPressed();
}
