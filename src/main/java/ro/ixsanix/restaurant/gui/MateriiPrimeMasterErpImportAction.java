/*
 * Imports raw materials from an xls sheet through the logic object of ActiuniPanel. No
 * confirmation step is shown: the file chooser opens straight away, and a success message follows
 * the import.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.multilang.LangRoAll;

class MateriiPrimeMasterErpImportAction implements ActionListener {
    final JPanel panel;
    final ActiuniPanel actiuniPanel;

    MateriiPrimeMasterErpImportAction(ActiuniPanel actiuniPanel, JPanel panel) {
        this.actiuniPanel = actiuniPanel;
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The chooser's title asks for the produse finite file, although the method called below
        // is importMateriiPrimeMasterERP.
        String file = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul de produse finite", "xls");
        // A cancelled choice returns without importing or showing a message.
        if (file == null) {
            return;
        }

        actiuniPanel.logic.importMateriiPrimeMasterERP(file);

        // Success is reported as soon as the import call returns.
        DialogUtils.okDialog(panel, "Import efectuat", LangRoAll.succes);
    }
}
