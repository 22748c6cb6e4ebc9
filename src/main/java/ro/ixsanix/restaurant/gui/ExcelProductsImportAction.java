/*
 * Imports products from an Excel sheet through the logic object held by ActiuniPanel. The
 * confirmation text doubles as a reminder of the expected column order. After that, one xls file
 * is chosen and imported, and success is reported.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.multilang.LangRoAll;

class ExcelProductsImportAction implements ActionListener {
    final JPanel panel;
    final ActiuniPanel actiuniPanel;

    ExcelProductsImportAction(ActiuniPanel actiuniPanel, JPanel panel) {
        this.actiuniPanel = actiuniPanel;
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The sheet is expected to use the columns Sectie, Categorie, Cod, Cod bare, Nume and Pret
        // in that order.
        if (!DialogUtils.confirmDialog(panel,
                "Format fisier: Sectie,Categorie,Cod,Cod bare,Nume,Pret",
                "Continuam")) {
            return;
        }
        String file = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul de importat", "xls");
        if (file == null) {
            return;
        }

        // The import runs through the panel's shared logic rather than its own importer instance.
        actiuniPanel.logic.importProduseFromExcel(file);

        // Success is reported without a result check, because importProduseFromExcel returns
        // nothing that is used here.
        DialogUtils.okDialog(panel, "Import efectuat", LangRoAll.succes);
    }
}
