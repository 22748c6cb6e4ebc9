/*
 * Disposes of the transfer dialog when fired; TransferDialog attaches it to its OK button.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseTransferListener implements ActionListener {

    final TransferDialog dialog;

    CloseTransferListener(TransferDialog caller) {
        this.dialog = caller;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
