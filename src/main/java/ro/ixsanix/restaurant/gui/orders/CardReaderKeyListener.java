/*
 * Feeds keyboard input to a card reader handler: each key release passes its key code and
 * character on, key presses are only printed to standard output, and typed events are ignored.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class CardReaderKeyListener implements KeyListener {

    final CardReaderInterface cardReader;

    CardReaderKeyListener(CardReaderInterface cri) {
        cardReader = cri;
    }

    public void keyPressed(KeyEvent e) {
        System.out.println("keypressed " + e.getKeyCode());
    }

    public void keyReleased(KeyEvent e) {
        cardReader.handleKey(e.getKeyCode(), e.getKeyChar());
    }

    public void keyTyped(KeyEvent e) {
    }

}
