/*
 * Imports articles from a Winmentor txt file through the shared WinmentorExportLogic instance. The
 * steps are a confirmation, a file choice and the import. The panel is passed along, and success
 * is reported without checking a result.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.logic.winmentor.WinmentorExportLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.multilang.LangRoAll;

class WinmentorArticoleImportAction implements ActionListener {
    final JPanel panel;
    final ActiuniPanel actiuniPanel;

    WinmentorArticoleImportAction(ActiuniPanel actiuniPanel, JPanel panel) {
        this.actiuniPanel = actiuniPanel;
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Declining the prompt returns before the file chooser opens.
        if (!DialogUtils.confirmDialog(panel, "Importam articolele din Winmentor", LangRoAll.confirmare)) {
            return;
        }

        String p = FileDialog.getLoadDialogLocation(panel, "Alegeti fisierul de articole", "txt");
        // A cancelled choice ends the action with no message.
        if (p == null) {

            return;
        }

        // The panel is passed along so the import can open its own dialogs on the same parent.
        WinmentorExportLogic.getInstance().importArticole(p, panel);


        // The success dialog is shown whenever importArticole returns.
        DialogUtils.okDialog(panel, LangRoAll.operatieExecutata, LangRoAll.succes);
    }
}
