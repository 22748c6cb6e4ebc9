/*
 * Exports data for WinMentor through the shared WinmentorExportLogic instance, after a
 * confirmation. The panel and ActiuniPanel's logic are passed to the export. The returned path, or
 * null, selects between a success message naming that path and an error dialog.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.logic.winmentor.WinmentorExportLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class WinmentorExportAction implements ActionListener {
    final JPanel panel;
    final ActiuniPanel actiuniPanel;

    WinmentorExportAction(ActiuniPanel actiuniPanel, JPanel panel) {
        this.actiuniPanel = actiuniPanel;
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A declined confirmation returns before any export work starts.
        if (!DialogUtils.confirmDialog(panel, "Exportam datele pentru WinMentor", LangRoAll.confirmare)) {
            return;
        }

        // The export supplies its own save location and reports it through the returned path.
        String path = WinmentorExportLogic.getInstance().exportDateWinMentor(panel, actiuniPanel.logic);

        // Null is the only failure signal checked here; any returned path counts as success.
        if (path != null) {
            DialogUtils.okDialog(panel, "Datele au fost salvate la " + path, LangRoAll.succes);
        } else {
            DialogUtils.errorDialog(panel, "Export esuat", LangRoAll.eroare);
        }
    }
}
