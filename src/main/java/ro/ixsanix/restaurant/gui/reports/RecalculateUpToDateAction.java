package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.documente.Document;

/**
 * Recalculates from this document's time onward, with no confirmation step, then hides the menu
 * and reruns the report.
 */
class RecalculateUpToDateAction implements ActionListener {

    final Document document;
    final JPopupMenu menu;
    final TableRowMenuListener owner;

    RecalculateUpToDateAction(TableRowMenuListener owner, Document doc, JPopupMenu menu) {
        this.owner = owner;
        this.document = doc;
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent e) {
        RestLogic.getInstance().recalculareDeLaData(document.getTimeDocument());
        menu.setVisible(false);
        owner.panel.raport();
    }

}
