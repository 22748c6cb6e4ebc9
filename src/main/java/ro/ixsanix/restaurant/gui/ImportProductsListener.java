/*
 * Shows a load dialog for an xml file, parented on the given panel, and hands the chosen path to
 * the actions panel's logic to import products.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.utils.gui.dialogs.FileDialog;

class ImportProductsListener implements ActionListener {

    final JPanel parentPanel;
    final ActiuniPanel actiuniPanel;

    ImportProductsListener(ActiuniPanel caller, JPanel parentPanel) {
        this.actiuniPanel = caller;
        this.parentPanel = parentPanel;
    }

    public void actionPerformed(ActionEvent e) {
        String name = FileDialog.getLoadDialogLocation(parentPanel, "Selectati fisierul de produse", "xml");
        // A null name skips the import entirely.
        if (name != null) {
            actiuniPanel.logic.importProductsInPOS(name);
        }
    }
}
