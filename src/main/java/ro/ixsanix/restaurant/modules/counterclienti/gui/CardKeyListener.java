/*
 * Builds a card code from the key releases of a card reader that types like a keyboard. Nothing is
 * collected until a start delimiter arrives, and that character opens the code in the panel's
 * shared codAutentificare and codStarted fields. Each later character is appended. A stop
 * delimiter or a length of ten ends the code, resets codStarted and passes the code to the panel's
 * cardRead.
 */
package ro.ixsanix.restaurant.modules.counterclienti.gui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import ro.ixsanix.utils.Logger;

class CardKeyListener implements KeyListener {

    final Vector startDelimiters;
    final Vector stopDelimiters;
    final CounterPanel panel;

    CardKeyListener(CounterPanel panou, Vector starts, Vector stops) {
        this.panel = panou;
        this.startDelimiters = starts;
        this.stopDelimiters = stops;
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
        char c = e.getKeyChar();
        System.out.println("char: " + c + " code : " + e.getKeyCode());
        // Keys that produce no character, such as Shift, are ignored, so they neither start nor
        // extend a code.
        if (c == KeyEvent.CHAR_UNDEFINED) {
            return;
        }
        if (!panel.codStarted) {
            for (int i = 0; i < startDelimiters.size(); i++) {
                // Only the first character of each configured delimiter string is compared.
                if (c == ((String) startDelimiters.elementAt(i)).charAt(0)) {
                    panel.codStarted = true;
                    panel.codAutentificare = c + "";
                    return;
                }
            }
        } else {
            panel.codAutentificare += String.valueOf(c);
            Logger.logDebugVerbose(this, "Key : \"" + c + "\"");

            boolean canFinish = false;
            for (int i = 0; i < stopDelimiters.size() && !canFinish; i++) {
                if (c == ((String) stopDelimiters.elementAt(i)).charAt(0)) {
                    canFinish = true;
                }
            }
            // The length cap ends a code even without a stop delimiter: the start character plus
            // nine more reaches 10. The start and stop characters stay in the code.
            if (canFinish || panel.codAutentificare.length() >= 10) {
                Logger.logDebugVerbose(this, "Am citit : \"" + panel.codAutentificare + "\"");
                System.out.println("Am citit : \"" + panel.codAutentificare + "\"");
                panel.codStarted = false;
                panel.cardRead(panel.codAutentificare);
            }
        }
    }

    public void keyTyped(KeyEvent e) {
    }
}
