/*
 * Runs four DBF imports in a fixed order, nomstoc.dbf, stocuri.dbf, firme.dbf and then banci.dbf,
 * through one AssconImporter. For each file the user is asked for a location. A cancelled choice
 * skips only that step. A successful import shows a message and moves on to the next file. The
 * first failed import shows an error and ends the sequence, so the remaining files are not
 * requested.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.imports.asscon.AssconImporter;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.multilang.LangRoAll;

class AssconImportAction implements ActionListener {
    /**
     * The panel is the parent of every file chooser and message dialog opened during the sequence.
     */
    final JPanel panel;
    final ActiuniPanel actiuniPanel;

    AssconImportAction(ActiuniPanel actiuniPanel, JPanel panel) {
        this.actiuniPanel = actiuniPanel;
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A single importer serves all four steps of one click; a new one is created on each
        // click.
        AssconImporter importer = new AssconImporter();

        // nomstoc.dbf
        String file = FileDialog.getLoadDialogLocation(panel, "nomstoc.dbf" , "dbf");
        // A null path skips this step without any message, and the next file is still requested.
        if (file != null) {
            // The import methods report failure by returning false, and this return stops the
            // stocuri, firme and banci steps from running.
            if (! importer.importNomenclatorStocuri(file)) {
                DialogUtils.okDialog(panel, LangRoAll.operatieEsuata, LangRoAll.eroare);
                return;
            } else {
                DialogUtils.okDialog(panel, LangRoAll.operatieExecutata, LangRoAll.succes);
            }
        }

        // stocuri.dbf
        file = FileDialog.getLoadDialogLocation(panel, "stocuri.dbf" , "dbf");
        if (file != null) {
            // A failure here ends the sequence before firme.dbf and banci.dbf are offered.
            if (! importer.importStocuri(file, -1)) {
                DialogUtils.okDialog(panel, LangRoAll.operatieEsuata, LangRoAll.eroare);
                return;
            } else {
                DialogUtils.okDialog(panel, LangRoAll.operatieExecutata, LangRoAll.succes);
            }
        }

        // firme.dbf
        file = FileDialog.getLoadDialogLocation(panel, "firme.dbf" , "dbf");
        if (file != null) {
            if (! importer.importFirme(file)) {
                DialogUtils.okDialog(panel, LangRoAll.operatieEsuata, LangRoAll.eroare);
                return;
            } else {
                DialogUtils.okDialog(panel, LangRoAll.operatieExecutata, LangRoAll.succes);
            }
        }

        // banci.dbf
        file = FileDialog.getLoadDialogLocation(panel, "banci.dbf" , "dbf");
        // banci.dbf is the last step, so returning on failure here only changes which dialog is
        // shown.
        if (file != null) {
            if (! importer.importBanci(file)) {
                DialogUtils.okDialog(panel, LangRoAll.operatieEsuata, LangRoAll.eroare);
                return;
            } else {
                DialogUtils.okDialog(panel, LangRoAll.operatieExecutata, LangRoAll.succes);
            }
        }
    }
}
