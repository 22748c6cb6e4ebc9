/*
 * Reassigns every sale listed for the dialog's right table to the client selected for its left
 * table, then refreshes the dialog. This mirrors the move-left listener with the two tables
 * swapped, and it uses the same table-keyed maps.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.restaurant.base.Sale;

class SeparaProduseMoveRightListener implements ActionListener {
    final SeparaProduseDialog dialog;

    SeparaProduseMoveRightListener(SeparaProduseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The source is the full sales vector of the right table, not a row selection.
        Vector vSale = (Vector) dialog.salesHash.get(dialog.rightTable);
        // The target client index is read from the left table; for example, with an index of 0,
        // every right-side sale is assigned to client 0.
        int clientIndex = ((Integer) dialog.clientIndexHash.get(dialog.leftTable)).intValue();
        // With the destination on "toate" (-1) there is no client to move to.
        if (clientIndex == -1) {
            return;
        }
        // Every sale gets the same index through setClientIndexToSale1, and the dialog is
        // refreshed only after the last one.
        for (int i = 0; i < vSale.size(); i++) {
            Sale s = (Sale) vSale.elementAt(i);
            dialog.logic.setClientIndexToSale1(s, clientIndex);
        }

      	// da refresh
        dialog.refresh();
    }
}
