/*
 * Echoes each pressed key's code and character to standard output and the verbose debug log.
 * Actual key handling runs on release, when the code and character are handed to
 * KeysTouchMain.handleKey.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import ro.ixsanix.utils.Logger;

class KeyCodeListener implements KeyListener
{
    final KeysTouchMain keysTouch;

    KeyCodeListener(KeysTouchMain km)
    {
        keysTouch = km;
    }

    public void keyTyped(KeyEvent e)
    {

    }

    public void keyPressed(KeyEvent e)
    {
        System.out.println("keycode " + e.getKeyCode() + " keychar \"" + e.getKeyChar() + "\"");
        Logger.logDebugVerbose(this,"keycode " + e.getKeyCode() + " keychar \"" + e.getKeyChar() + "\"");
    }

    public void keyReleased(KeyEvent e)
    {
        keysTouch.handleKey(e.getKeyCode(), e.getKeyChar());
    }
}
