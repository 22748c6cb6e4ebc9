/*
 * Imports Ciel purchase data from pipe-separated text exports. After the user confirms the
 * expected export format, it asks for two files, a borderou and a transactions file. Both paths
 * are passed, with -1, to a new CielFacturiCumparareImporter.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.contabilitate.imports.ciel.CielFacturiCumparareImporter;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.multilang.LangRoAll;

class CielFacturiCumparareImportAction implements ActionListener {
    final JPanel panel;
    final ActiuniPanel actiuniPanel;

    CielFacturiCumparareImportAction(ActiuniPanel actiuniPanel, JPanel panel) {
        this.actiuniPanel = actiuniPanel;
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A declined confirmation returns before any file dialog opens.
        if (!DialogUtils.confirmDialog(panel,
                "Export din Ciel (intrare marfa) , separator = | , fisier txt. Confirmati",
                "Continuam")) {
            return;
        }
        String fileBorderou = FileDialog.getLoadDialogLocation(panel, "Selectati borderoul de import marfa", "txt,csv");
        // The second chooser opens even when the first one was cancelled; the null check below
        // then discards both.
        String fileTranzactii = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul de tranzatii import marfa", "txt,csv");
        // The importer needs both files, so a missing borderou or a missing transactions file
        // cancels the whole import.
        if (fileBorderou == null || fileTranzactii == null) {
            return;
        }

        // The importer's outcome is not examined, so the success dialog below appears whenever
        // this call returns normally.
        new CielFacturiCumparareImporter().importFacturiCumparare(fileBorderou, fileTranzactii, -1);

        DialogUtils.okDialog(panel, "Import efectuat", LangRoAll.succes);
    }
}
