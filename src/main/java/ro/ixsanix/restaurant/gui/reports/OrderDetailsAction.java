package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JPopupMenu;

import ro.ixsanix.utils.documente.Document;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

/**
 * Opens the details of the document's order in a dialog attached to the current frame.
 */
class OrderDetailsAction implements ActionListener {

    final Document document;
    final JPopupMenu menu;
    final TableRowMenuListener owner;

    OrderDetailsAction(TableRowMenuListener owner, Document doc, JPopupMenu menu) {
        this.owner = owner;
        this.document = doc;
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent e) {
        DetaliiOrder detalii = new DetaliiOrder(document.getIdOrder());
        // doStuff is called before the panel is wrapped in the dialog, so the content is loaded
        // before the dialog is sized.
        detalii.doStuff();
        JDialog detaliiD = DialogUtils.getJDialog(detalii, GuiUtils.currentFrame, "Detalii nota " + document.getIdOrder(), 1.1);
        detaliiD.setVisible(true);
        menu.setVisible(false);
        // The popup is hidden after the dialog is shown, and the dialog is then brought to the
        // front so it is not left behind the main window.
        detaliiD.toFront();
    }

}
