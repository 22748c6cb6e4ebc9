/*
 * Imports two CSV files, a menu and a recipe list, through a new NessusImporter. The user first
 * confirms that the export and processing have been done. The two files are then chosen one after
 * the other, and both are needed before the import runs.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.imports.nessus.NessusImporter;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.multilang.LangRoAll;

class NessusImportAction implements ActionListener {
    final JPanel panel;
    final ActiuniPanel actiuniPanel;

    NessusImportAction(ActiuniPanel actiuniPanel, JPanel panel) {
        this.actiuniPanel = actiuniPanel;
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The prompt only asks for confirmation of earlier steps done outside this program;
        // nothing here checks them.
        if (!DialogUtils.confirmDialog(panel,
                "Ati efectuat corect operatia de export si procesare.",
                LangRoAll.confirmare)) {
            return;
        }
        String fileMeniu = FileDialog.getLoadDialogLocation(panel, "Meniul", "csv");
        // Returning here means the recipe chooser is never shown when the menu choice is
        // cancelled.
        if (fileMeniu == null) {
            return;
        }
        String fileRetetar = FileDialog.getLoadDialogLocation(panel, "Retetarul", "csv");
        // A cancelled recipe choice drops the menu path already chosen, so no partial import
        // happens.
        if (fileRetetar == null) {
            return;
        }

        // The menu path always comes first and the recipe path second.
        new NessusImporter().importNessus(fileMeniu, fileRetetar);

        DialogUtils.okDialog(panel, LangRoAll.operatieExecutata, LangRoAll.succes);
    }
}
