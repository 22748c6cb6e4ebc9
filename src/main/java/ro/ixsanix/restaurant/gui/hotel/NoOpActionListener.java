/*
 * Does nothing when an action fires, so attaching it leaves that component's action without
 * effect.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpActionListener implements ActionListener {

    final EditRezervarePanel panel;

    NoOpActionListener(final EditRezervarePanel thePanel) {
        this.panel = thePanel;
    }

    public void actionPerformed(ActionEvent e) {
        // no-op
    }
}
