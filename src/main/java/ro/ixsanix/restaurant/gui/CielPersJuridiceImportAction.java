/*
 * Imports client records from a pipe-separated Ciel text export. The steps are a confirmation of
 * the expected format, one txt file choice, and a call to the shared CielPersJuridiceImporter
 * instance. A success message follows without checking any result.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.logic.imports.ciel.CielPersJuridiceImporter;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.multilang.LangRoAll;

class CielPersJuridiceImportAction implements ActionListener {
    final JPanel panel;
    final ActiuniPanel actiuniPanel;

    CielPersJuridiceImportAction(ActiuniPanel actiuniPanel, JPanel panel) {
        this.actiuniPanel = actiuniPanel;
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!DialogUtils.confirmDialog(panel,
                "Export din Ciel (clienti) , separator = | , fisier txt. Confirmati",
                "Continuam")) {
            return;
        }
        // Only files with a txt extension are offered here, although the confirmation also speaks
        // of a txt file.
        String file = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul de import", "txt");
        // A cancelled choice ends the action quietly, with no message.
        if (file == null) {
            return;
        }

        CielPersJuridiceImporter.getInstance().importPersoaneJuridice(file);

        // The message is shown whenever importPersoaneJuridice returns, because that call hands
        // back no status.
        DialogUtils.okDialog(panel, "Import efectuat", LangRoAll.succes);
    }
}
