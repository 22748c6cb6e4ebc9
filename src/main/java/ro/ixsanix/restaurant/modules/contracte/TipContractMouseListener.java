/*
 * Opens a contract type for editing when its table row is double-clicked. mousePressed maps the
 * press point to a row and passes that row's TipContract from the table model to
 * TipContractePanel.setObjectToEdit. The other mouse callbacks do nothing.
 */
package ro.ixsanix.restaurant.modules.contracte;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import ro.ixsanix.acces.contracte.TipContract;

class TipContractMouseListener implements MouseListener {
    final TipContractePanel tipContractePanel;

    TipContractMouseListener(TipContractePanel tipContractePanel) {
        this.tipContractePanel = tipContractePanel;
    }

    public void mouseClicked(MouseEvent me) {
    }

    public void mousePressed(MouseEvent me) {
        // Checking the click count on press starts editing at the second press of a double click.
        if (me.getClickCount() >= 2) {
            Point point = me.getPoint();
            int row = tipContractePanel.getJTable().rowAtPoint(point);
            // rowAtPoint returns -1 when the press is outside every row, and then nothing is
            // selected.
            if (-1 != row) {
                TipContract c = (TipContract) tipContractePanel.getTm().getObjectAt(row);
                tipContractePanel.setObjectToEdit(c);
            }
        }
    }

    public void mouseReleased(MouseEvent me) {
    }

    public void mouseEntered(MouseEvent me) {
    }

    public void mouseExited(MouseEvent me) {
    }
}
