/*
 * Imports NIR records from an XML file through the shared ContaLogic instance. The user first
 * confirms the operation and then picks one xml file. That path and -1 are passed to
 * importNiruriFromXml, and a success message follows.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.multilang.LangRoAll;

class ContaNiruriXmlImportAction implements ActionListener {
    final JPanel panel;
    final ActiuniPanel actiuniPanel;

    ContaNiruriXmlImportAction(ActiuniPanel actiuniPanel, JPanel panel) {
        this.actiuniPanel = actiuniPanel;
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A declined confirmation returns before the chooser is opened.
        if (!DialogUtils.confirmDialog(panel,
                "Importam nirurile din xml",
                "Continuam")) {
            return;
        }
        String file = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul de importat", "xml");
        // With no file chosen, nothing is imported and no message is shown.
        if (file == null) {
            return;
        }

        // The call returns no status, so the success dialog below is shown unconditionally once it
        // returns.
        ContaLogic.getInstance().importNiruriFromXml(file, -1);

        DialogUtils.okDialog(panel, "Import efectuat", LangRoAll.succes);
    }
}
