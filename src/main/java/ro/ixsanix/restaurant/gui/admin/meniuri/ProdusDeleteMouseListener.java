/*
 * Deletes a product option when its row in the options table is double-clicked and the user
 * confirms, then refreshes the products table of the parent menu panel.
 */
package ro.ixsanix.restaurant.gui.admin.meniuri;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import ro.ixsanix.restaurant.base.OptiuneProdus;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class ProdusDeleteMouseListener implements MouseListener {

    final OptiuniProdusPanel parentPanel;

    ProdusDeleteMouseListener(OptiuniProdusPanel value) {
        parentPanel = value;
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent me) {
    }

    /**
     * The check runs on press, not click, so the second press of a double click starts the
     * deletion; the other mouse callbacks are left empty.
     */
    public void mousePressed(MouseEvent e) {
        int row = parentPanel.table.rowAtPoint(e.getPoint());
        // rowAtPoint returns -1 when the press falls outside every row.
        if (row == -1) {
            return;
        }
        if (e.getClickCount() == 2) {
            OptiuneProdus op = (OptiuneProdus) parentPanel.tm.getObjectAt(row);
            if (DialogUtils.confirmDialog(parentPanel.component, "Doriti sa stergeti acest produs", LangRoAll.confirmare)) {
                parentPanel.panel.logic.deleteOptiuneProdus(op.getId());
                parentPanel.panel.produsePanel.refreshTable();
            }
        }
    }
}
