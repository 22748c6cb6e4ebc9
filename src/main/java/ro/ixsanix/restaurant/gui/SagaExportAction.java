/*
 * Exports data for Saga after a confirmation. The work is done by the shared SagaExportLogic
 * instance, which also receives ActiuniPanel's logic. The returned path, or null, decides whether
 * a success message naming the path or an error dialog is shown.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.contabilitate.saga.SagaExportLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class SagaExportAction implements ActionListener {
    final JPanel panel;
    final ActiuniPanel actiuniPanel;

    SagaExportAction(ActiuniPanel actiuniPanel, JPanel panel) {
        this.actiuniPanel = actiuniPanel;
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Declining the prompt returns before the export starts.
        if (!DialogUtils.confirmDialog(panel, "Exportam datele pentru Saga", LangRoAll.confirmare)) {
            return;
        }

        // The panel serves as the dialog parent, and actiuniPanel.logic supplies the data source
        // to the export.
        String path = SagaExportLogic.getInstance().exportDateSaga(panel, actiuniPanel.logic);

        // Only a non-null return is treated as success, and the path is included in the message.
        if (path != null) {
            DialogUtils.okDialog(panel, "Datele au fost salvate la " + path, LangRoAll.succes);
        } else {
            DialogUtils.errorDialog(panel, "Export esuat", LangRoAll.eroare);
        }
    }
}
