/*
 * Imports orders from an XML file chosen by the user, through ActiuniPanel's logic. There is no
 * confirmation and no result message, so any feedback must come from importOrdersFromXml.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.utils.gui.dialogs.FileDialog;

class OrdersXmlImportAction implements ActionListener {
    final JPanel panel;
    final ActiuniPanel actiuniPanel;

    OrdersXmlImportAction(ActiuniPanel actiuniPanel, JPanel panel) {
        this.actiuniPanel = actiuniPanel;
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String file = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul de note", "xml");
        // A cancelled choice ends the action with nothing imported.
        if (file == null) {
            return;
        }

        // The path is passed as chosen; its content is read only by the logic call.
        actiuniPanel.logic.importOrdersFromXml(file);
    }
}
