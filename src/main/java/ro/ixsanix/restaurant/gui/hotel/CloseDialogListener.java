/*
 * Closes the reservation editing window by disposing the panel's parent when the action fires.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener implements ActionListener {

    final EditRezervarePanel panel;

    CloseDialogListener(final EditRezervarePanel thePanel) {
        this.panel = thePanel;
    }

    public void actionPerformed(ActionEvent e) {
        // dispose dialog
        panel.parent.dispose();
    }
}
