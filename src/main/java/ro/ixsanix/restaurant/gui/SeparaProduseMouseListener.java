package ro.ixsanix.restaurant.gui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JTable;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

/** Mouse listener for left or right table in Separa produse dialog
 *
 */
class SeparaProduseMouseListener implements MouseListener {

    /** The corresponding table */
    final JTable table;
    /** The corresponding dialog */
    final SeparaProduseDialog dialog;

    /** Create a new mouse listener
     * @param target the dialog
     * @param t the corresponding table
     */
    SeparaProduseMouseListener(final SeparaProduseDialog target, final JTable t) {
        this.dialog = target;
        this.table = t;
    }

    //unused
    public void mouseClicked(final MouseEvent e) {
    }

    public void mouseEntered(final MouseEvent e) {
    }

    public void mouseExited(final MouseEvent e) {
    }

    /**
     * On pressing an entry in one of the two tables, the sale is moved
     * (whole or a part of it) to the client index filtered by the other table.
     * Nothing happens if both tables show the same client or one of them shows all.
     */
    public void mousePressed(final MouseEvent e) {
        final JTable t = (JTable) e.getSource();
        final int row = t.rowAtPoint(e.getPoint());

        // Rows are looked up by the table given at construction, so the source table must be that
        // same table.
        final Vector dataVector = (Vector) dialog.salesHash.get(table);

        if (row != -1) {
            final Sale s = (Sale) dataVector.elementAt(row);

            // Prints the sale ids to standard output on every press on a row.
            System.out.println("sale ids : " + s.getIdSales());

            // Stays null if this table is neither the left nor the right table of the dialog, and
            // the lookup below would then fail.
            JTable otherTable = null;

            if (table == dialog.leftTable) {
                otherTable = dialog.rightTable;
            }

            if (table == dialog.rightTable) {
                otherTable = dialog.leftTable;
            }            

            // the other filtering method
            final int otherIndex = ((Integer) dialog.clientIndexHash.get(otherTable)).intValue();
            final int thisIndex = ((Integer) dialog.clientIndexHash.get(table)).intValue();

            // Moving to the same client, or to or from the "all" view (-1), would not change
            // anything shown, so it is ignored.
            if (thisIndex == otherIndex) {
                return;
            }
            if (otherIndex == -1) {
                return;
            }
            if (thisIndex == -1) {
                return;
            }

            float quantity = 0;
            boolean isSucces = false;

            final int modifiers = e.getModifiers();
            // 4 - right mouse button, 8 - middle mouse button;
            // a plain click moves the whole sale, otherwise the quantity is asked for
            if ((modifiers & 4) <= 0 && (modifiers & 8) <= 0) {
                // assigns the sale to the other table's client index
                this.dialog.logic.setClientIndexToSale1(s, otherIndex);

                isSucces = true;
            } else {
                // also allows splitting the sale to subquantity
                final String quantString = DialogUtils.inputDialog(GuiUtils.currentFrame, Utils.getString3Decimals(s.getCantitateMarcata()), "Cantitatea");

                if (Validators.correctFloat(quantString)) {
                    quantity = Float.parseFloat(quantString);
                    // Only a successful split counts; an invalid number or a failed split causes
                    // no refresh.
                    isSucces = this.dialog.logic.splitSale(s, quantity, otherIndex);
                }
            }

            if (isSucces) {
                this.dialog.refresh();
            }
        }
    }

    //unused
    public void mouseReleased(final MouseEvent e) {
    }
}
