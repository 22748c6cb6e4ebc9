/*
 * Deletes a row of the purchases table on a double-click, after the user confirms, by passing the
 * row index to the owning panel.
 */
package ro.ixsanix.restaurant.gui.achizitii;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JTable;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class EraseEntryMouseListener implements MouseListener {
    final JPanel tablePanel;
    final AchizitiiProdusePanel produsePanel;

    EraseEntryMouseListener(AchizitiiProdusePanel parent, JPanel tabelPanel) {
        this.produsePanel = parent;
        this.tablePanel = tabelPanel;
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // The event source is cast to JTable, so this listener must be attached to a table.
        JTable table = (JTable) e.getSource();
        Point point = e.getPoint();
        int row = table.rowAtPoint(point);
        // rowAtPoint gives -1 for a press below the last row, so empty space is ignored; the click
        // count is tested before the dialog, so a single press never prompts.
        if (row != -1 && e.getClickCount() == 2 && DialogUtils
                .confirmDialog(this.tablePanel, "Doriti sa stergeti aceasta inregistrare",
                        LangRoAll.confirmare)) {
            this.produsePanel.eraseEntry(row);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }
}
