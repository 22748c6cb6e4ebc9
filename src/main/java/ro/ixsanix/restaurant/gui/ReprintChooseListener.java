/*
 * Records which order, together with its table, the user picked in the reprint dialog, then closes
 * that dialog.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.utils.Order;

/**
 * Action Listener for choosing an order to reprint in Reprint Dialog
 */
class ReprintChooseListener implements ActionListener {

    final Order order;
    final Table table;
    final ReprintDialog reprintDialog;

    ReprintChooseListener(final ReprintDialog rd, final Order o, final Table msa) {
        this.reprintDialog = rd;
        this.order = o;
        this.table = msa;
    }

    public void actionPerformed(final ActionEvent e) {
        this.reprintDialog.selected = this.order;
        this.reprintDialog.table = this.table;

        // Both fields are set before dispose, so code that reads them after the dialog closes sees
        // the choice.
        this.reprintDialog.dispose();
    }
}
