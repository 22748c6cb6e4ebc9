/*
 * Routes each released key's code and character to the cash register's own key handling. Key
 * presses are only echoed to standard output and to the verbose debug log, and typed events do
 * nothing.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import ro.ixsanix.utils.Logger;

class CashRegisterKeyListener implements KeyListener {

    final CashRegisterMain cashRegister;

    CashRegisterKeyListener(CashRegisterMain cm) {
        cashRegister = cm;
    }

    public void keyPressed(KeyEvent e) {
        System.out.println("keycode " + e.getKeyCode() + " keychar \"" + e.getKeyChar() + "\"");
        Logger.logDebugVerbose(CashRegisterKeyListener.this, "keycode " + e.getKeyCode() + " keychar \"" + e.getKeyChar() + "\"");
    }

    public void keyReleased(KeyEvent ke) {
        cashRegister.handleKey(ke.getKeyCode(), ke.getKeyChar());
    }

    public void keyTyped(KeyEvent ke) {
    }
}
