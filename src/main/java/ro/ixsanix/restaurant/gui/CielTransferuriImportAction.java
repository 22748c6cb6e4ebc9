/*
 * Imports Ciel transfers from an Excel export. After the user confirms, a single xls file is
 * chosen and passed to a new CielTransferuriImportFromExcel. A success message follows whenever
 * that call returns.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.contabilitate.imports.ciel.CielTransferuriImportFromExcel;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.multilang.LangRoAll;

class CielTransferuriImportAction implements ActionListener {
    final JPanel panel;
    final ActiuniPanel actiuniPanel;

    CielTransferuriImportAction(ActiuniPanel actiuniPanel, JPanel panel) {
        this.actiuniPanel = actiuniPanel;
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Unlike the text-based Ciel actions, the prompt mentions no separator, because the source
        // here is an Excel file.
        if (!DialogUtils.confirmDialog(panel,
                "Export din Ciel (transferuri) excel . Confirmati",
                "Continuam")) {
            return;
        }
        String file = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul de transferuri", "xls");
        // Cancelling the chooser ends the action before the importer is created.
        if (file == null) {
            return;
        }

        // A fresh importer is built on each click, so nothing is carried over between imports.
        new CielTransferuriImportFromExcel().importTransferuri(file);

        DialogUtils.okDialog(panel, "Import efectuat", LangRoAll.succes);
    }
}
