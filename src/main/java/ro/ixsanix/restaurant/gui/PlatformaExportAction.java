/*
 * Exports data for Platphorma 9 through the ActiuniPanel logic after a confirmation. The export
 * returns the path it wrote to, or null, and that decides between a success message naming the
 * path and an error dialog.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class PlatformaExportAction implements ActionListener {
    final JPanel panel;
    final ActiuniPanel actiuniPanel;

    PlatformaExportAction(ActiuniPanel actiuniPanel, JPanel panel) {
        this.actiuniPanel = actiuniPanel;
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Declining the prompt returns before anything is exported.
        if (!DialogUtils.confirmDialog(panel, "Exportam datele pentru Platphorma 9",
                LangRoAll.confirmare)) {
            return;
        }

        // The panel is passed to the export, so any dialogs opened during the export share the
        // same parent.
        String path = actiuniPanel.logic.exportDatePlatforma(panel);

        // A null path counts as a failed export; any other value is shown to the user as the save
        // location.
        if (path != null) {
            DialogUtils.okDialog(panel, "Datele au fost salvate la " + path, LangRoAll.succes);
        } else {
            DialogUtils.errorDialog(panel, "Export esuat", LangRoAll.eroare);
        }
    }
}
