package ro.ixsanix.restaurant.gui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JTable;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

/** Mouse listener for left or right table in Transfer dialog
 *
 */
class TransferSaleMouseListener implements MouseListener {

    /** The corresponding table */
    final JTable table;
    /** The source table */
    final Table fromTable;
    /** The destination table */
    final Table toTable;
    /** The corresponding dialog */
    final TransferDialog dialog;

    /** Create a new mouse listener
     * @param target the dialog
     * @param t the corresponding table
     * @param fromid source table
     * @param toid destination table
     */
    TransferSaleMouseListener(final TransferDialog target, final JTable t, final Table fromid, final Table toid) {
        this.dialog = target;
        this.table = t;
        this.fromTable = fromid;
        this.toTable = toid;
    }

    //unused
    public void mouseClicked(final MouseEvent e) {
    }

    public void mouseEntered(final MouseEvent e) {
    }

    public void mouseExited(final MouseEvent e) {
    }

    /**
     * Transfers the pressed sale from fromTable to toTable, then refreshes the dialog.
     */
    public void mousePressed(final MouseEvent e) {
        final JTable t = (JTable) e.getSource();
        final int row = t.rowAtPoint(e.getPoint());

        // The rows are looked up by the table given at construction, while the row index comes
        // from the event source, so the two are expected to be the same table.
        final Vector dataVector = (Vector) dialog.salesHash.get(table);

        // -1 means the press fell outside any row, so nothing is transferred.
        if (row != -1) {
            final Sale s = (Sale) dataVector.elementAt(row);

            float quantity = 0;
            boolean isActionAllowed = false;

            final int modifiers = e.getModifiers();
            // 4 - right mouse button, 8 - middle mouse button;
            // a plain click transfers at most one unit, otherwise the quantity is asked for
            if ((modifiers & 4) <= 0 && (modifiers & 8) <= 0) {
                // For a sale with a marked quantity of 0.5 the plain click moves 0.5, and with 3
                // it moves 1.
                quantity = Math.min(1, s.getCantitateMarcata());
                isActionAllowed = true;
            } else {
                // The dialog is prefilled with the marked quantity to three decimals; cancelling
                // it or typing an invalid number transfers nothing.
                final String quantString = DialogUtils.inputDialog(GuiUtils.currentFrame, Utils.getString3Decimals(s.getCantitateMarcata()), "Cantitatea");

                if (Validators.correctFloat(quantString)) {
                    // The typed value is not capped at the marked quantity here.
                    quantity = Float.parseFloat(quantString);
                    isActionAllowed = true;
                }
            }

            if (isActionAllowed) {
                dialog.logic.transferaComanda(fromTable, toTable, s, quantity);
                // Refreshed only after a transfer was attempted.
                dialog.refresh();
            }
        }
    }

    //unused
    public void mouseReleased(final MouseEvent e) {
    }
}
