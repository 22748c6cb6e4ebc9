/*
 * Imports supplier invoices from an xls sheet through the static
 * MagisterImporter.importFacturiPeFurnizori. The confirmation lists the columns the sheet must
 * have. The chosen path is wrapped in a File and passed with -1. This action shows no message
 * after the import, so any feedback has to come from the importer.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;

import ro.ixsanix.contabilitate.imports.magister.MagisterImporter;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.multilang.LangRoAll;

class MagisterImportAction implements ActionListener {
    final JPanel panel;
    final ActiuniPanel actiuniPanel;

    MagisterImportAction(ActiuniPanel actiuniPanel, JPanel panel) {
        this.actiuniPanel = actiuniPanel;
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The required column order is magazia, furnizorul, numeprodus, unitate masura, codbare,
        // cantitate, pretachizitie, pretvanzare.
        if (!DialogUtils.confirmDialog(panel,
                "Fisierul trebuie sa aiba coloanele \"" +
                        "magazia,furnizorul,numeprodus,unitate masura,codbare,cantitate,pretachizitie,pretvanzare" +
                        "\". Continuam",
                LangRoAll.confirmare)) {
            return;
        }
        String file = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul de importat", "xls");
        // Cancelling the chooser ends the action before the importer is reached.
        if (file == null) {
            return;
        }

        // No success or error dialog follows this call, unlike most other import actions.
        MagisterImporter.importFacturiPeFurnizori(new File(file), -1);
    }
}
