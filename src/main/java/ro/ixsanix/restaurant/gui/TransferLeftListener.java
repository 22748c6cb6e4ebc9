/*
 * Moves every sale currently listed in the dialog's left grid from the source table to the
 * destination, each with its full getCantitateMarcata quantity, then reloads both grids.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.restaurant.base.Sale;

class TransferLeftListener implements ActionListener {

    final TransferDialog dialog;

    TransferLeftListener(TransferDialog caller) {
        this.dialog = caller;
    }

    public void actionPerformed(ActionEvent e) {
        // The list comes from salesHash as filled by the last refresh, not from a new query.
        Vector sales = (Vector) dialog.salesHash.get(dialog.leftTable);
        for (int i = 0; i < sales.size(); i++) {
            Sale s = (Sale) sales.elementAt(i);
            dialog.logic.transferaComanda(dialog.source, dialog.dest, s, s.getCantitateMarcata());
        }
        dialog.refresh();
    }
}
