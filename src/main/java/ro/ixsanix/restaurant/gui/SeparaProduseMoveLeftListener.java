/*
 * Reassigns every sale listed for the dialog's left table to the client selected for its right
 * table, then refreshes the dialog. Sales and client indices are looked up in two maps keyed by
 * the table objects, so both maps must hold entries for these tables before a click.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.restaurant.base.Sale;

class SeparaProduseMoveLeftListener implements ActionListener {
    final SeparaProduseDialog dialog;

    SeparaProduseMoveLeftListener(SeparaProduseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // These are the sales currently listed for the left table; every one of them is moved, not
        // only selected rows.
        Vector vSale = (Vector) dialog.salesHash.get(dialog.leftTable);
        // The destination index comes from the right table; for example, with three sales on the
        // left and a right-side index of 2, all three sales are set to client 2.
        int clientIndex = ((Integer) dialog.clientIndexHash.get(dialog.rightTable)).intValue();
        // With the destination on "toate" (-1) there is no client to move to.
        if (clientIndex == -1) {
            return;
        }
        // Each sale is updated through dialog.logic one at a time, and the refresh waits until the
        // loop has finished.
        for (int i = 0; i < vSale.size(); i++) {
            Sale s = (Sale) vSale.elementAt(i);
            dialog.logic.setClientIndexToSale1(s, clientIndex);
        }

      	// da refresh
        dialog.refresh();
    }
}
