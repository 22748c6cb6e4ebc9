/*
 * Deletes the menu currently selected in AddMeniuPanel through the panel's logic, but only after
 * the user confirms in a dialog shown over dialogParent.
 */
package ro.ixsanix.restaurant.gui.admin.meniuri;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class DeleteMeniuListener implements ActionListener {

    final AddMeniuPanel panel;
    final Component dialogParent;

    DeleteMeniuListener(AddMeniuPanel value, Component dialogParent) {
        panel = value;
        this.dialogParent = dialogParent;
    }

    public void actionPerformed(ActionEvent e) {
        // With no current menu the action does nothing, so no dialog appears and getId is never
        // called on null.
        if (panel.meniuCurent != null) {
            if (DialogUtils.confirmDialog(dialogParent, "Doriti sa stergeti acest meniu", LangRoAll.confirmare)) {
                panel.logic.deleteMeniu(panel.meniuCurent.getId());
            }
        }
    }
}
