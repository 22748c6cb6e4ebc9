package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.documente.Document;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Validates every document up to this document's time, after two confirmations: one asking about a
 * backup and one warning that validated data can no longer be changed.
 */
class ValidateUpToDateAction implements ActionListener {

    final Document document;
    final JPopupMenu menu;
    final TableRowMenuListener owner;

    ValidateUpToDateAction(TableRowMenuListener owner, Document doc, JPopupMenu menu) {
        this.owner = owner;
        this.document = doc;
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent e) {
        boolean confirm = DialogUtils.confirmDialog(owner.component, "Ati efectuat Backup", LangRoAll.confirmare);
        if (confirm) {
            confirm = DialogUtils.confirmDialog(owner.component, "Nu vor fi posibile alte modificari asupra datelor validate. Continuam", LangRoAll.confirmare);
            if (confirm) {
                // The menu is hidden and the report rerun only when both dialogs were confirmed.
                RestLogic.getInstance().valideazaPanaLaData(document.getTimeDocument());
                menu.setVisible(false);
                owner.panel.raport();
            }
        }
    }

}
