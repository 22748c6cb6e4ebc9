/*
 * Starts a user login through the card reader handler when its button is pressed, with no checks
 * of its own.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CardReaderLoginListener implements ActionListener {

    final CardReaderInterface cardReader;

    CardReaderLoginListener(CardReaderInterface cri) {
        cardReader = cri;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        cardReader.loginUser();
    }
}
