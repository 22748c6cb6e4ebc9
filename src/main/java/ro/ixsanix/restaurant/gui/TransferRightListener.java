/*
 * The "<<" action: every sale in the right grid goes from the destination table back to the source
 * with its getCantitateMarcata quantity, and refresh then reloads both sides.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.restaurant.base.Sale;

class TransferRightListener implements ActionListener {

    final TransferDialog dialog;

    TransferRightListener(TransferDialog caller) {
        this.dialog = caller;
    }

    public void actionPerformed(ActionEvent e) {
        Vector sales = (Vector) dialog.salesHash.get(dialog.rightTable);
        for (int i = 0; i < sales.size(); i++) {
            Sale s = (Sale) sales.elementAt(i);
            // Source and destination are passed in the opposite order to TransferLeftListener,
            // which sets the direction of the move.
            dialog.logic.transferaComanda(dialog.dest, dialog.source, s, s.getCantitateMarcata());
        }
        dialog.refresh();
    }
}
