/*
 * Imports Ciel sales invoices from pipe-separated text exports. Once the format prompt is
 * confirmed, the user chooses a borderou file and a transactions file. A new
 * CielFacturiVanzareImporter receives both paths together with -1.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.contabilitate.imports.ciel.CielFacturiVanzareImporter;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.multilang.LangRoAll;

class CielFacturiVanzareImportAction implements ActionListener {
    final JPanel panel;
    final ActiuniPanel actiuniPanel;

    CielFacturiVanzareImportAction(ActiuniPanel actiuniPanel, JPanel panel) {
        this.actiuniPanel = actiuniPanel;
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!DialogUtils.confirmDialog(panel,
                "Export din Ciel (facturi vanzare) , separator = | , fisier txt. Confirmati",
                "Continuam")) {
            return;
        }
        String fileBorderou = FileDialog.getLoadDialogLocation(panel, "Selectati borderoul de facturi emise", "txt,csv");
        // This chooser is shown even if the borderou selection was cancelled, because the null
        // check comes only after both dialogs.
        String fileTranzactii = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul de tranzatii facturi emise", "txt,csv");
        // Either path being null aborts the import, so the importer is never called with only one
        // file.
        if (fileBorderou == null || fileTranzactii == null) {
            return;
        }

        // The call returns no result, so success is reported as soon as it returns without
        // throwing.
        new CielFacturiVanzareImporter().importFacturiVanzare(fileBorderou, fileTranzactii, -1);

        DialogUtils.okDialog(panel, "Import efectuat", LangRoAll.succes);
    }
}
