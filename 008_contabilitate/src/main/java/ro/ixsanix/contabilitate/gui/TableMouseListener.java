/*
 * Opens a context menu when a table row of the client invoice report is pressed with any button
 * other than the left one. The first item sets the row to collect its whole remaining amount, asks
 * for the per-product split and refreshes the payment form. The second hands the row to
 * PaymentAllocationAction for a per-product allocation.
 */
package ro.ixsanix.contabilitate.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.utils.FacturiNeplatiteEntry;

final class TableMouseListener implements MouseListener {
    final FacturiClientiReport report;

    TableMouseListener(FacturiClientiReport report) {
        this.report = report;
    }

    public final void mouseClicked(MouseEvent e) {
    }

    public final void mouseEntered(MouseEvent e) {
    }

    public final void mouseExited(MouseEvent e) {
    }

    /**
     * A press outside any row or with the left button does nothing; a new menu is built on each
     * press and bound to the pressed row.
     */
    public final void mousePressed(MouseEvent evt) {
        JTable table = (JTable) evt.getSource();
        int rowAtPoint = table.rowAtPoint(evt.getPoint());
        if (rowAtPoint == -1) {
            return;
        }
        final FacturiNeplatiteEntry objectAt = (FacturiNeplatiteEntry) report.tm.getObjectAt(rowAtPoint);

        int modifiers = evt.getModifiers();
        int leftMouseButton = InputEvent.BUTTON1_MASK;
        if ((modifiers & leftMouseButton) > 0) {
            return;
        }
        // meniu contextual
        final JPopupMenu menu = new JPopupMenu();
        final JMenuItem item1 = new JMenuItem("Incasare integrala");
        menu.add(item1);
        item1.addActionListener(new ActionListener() {
            // Sets the amount collected now to the full remaining due, for example 120 when 120 is
            // due, stores its product split, repaints that row and rebuilds the pending payment.
            final public void actionPerformed(ActionEvent e) {
                FacturiNeplatiteEntry fne = objectAt;
                float platimAcum = fne.getDePlata();
                fne.setPlatimAcum(platimAcum);
                Hashtable detalierePlataPerProduse = ContaLogic.getInstance().getDetalierePlataPerProduse(fne.getIdFactura(), platimAcum);
                fne.setDetaliereIncasari(detalierePlataPerProduse);
                report.tm.fireTableRowsUpdated(rowAtPoint, rowAtPoint);
                report.refreshPayments();
                menu.setVisible(false);
            }
        });

        final JMenuItem item2 = new JMenuItem("Incasare detaliata pe produse");
        menu.add(item2);
        // Passes this listener, the row entry, its index and the menu to PaymentAllocationAction.
        item2.addActionListener(new PaymentAllocationAction(this, objectAt, rowAtPoint, menu));

        // The menu is tied to the report table and shown at the click point of the component that
        // was pressed.
        menu.setInvoker(report.table);
        menu.show(evt.getComponent(), evt.getX(), evt.getY());
    }

    public final void mouseReleased(MouseEvent e) {
    }
}
