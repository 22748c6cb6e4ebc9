/*
 * Adds a preparation mode from the text field's contents after Validators.correctString accepts
 * them, refreshes the ModPrepararePanel table and empties the field. Rejected text produces an
 * error dialog on the parent panel instead. Either way focus returns to the field, so another
 * entry can be typed at once.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class ModPrepararAddListener implements ActionListener {

    final JTextField textField;
    final JPanel parentPanel;
    final ModPrepararePanel panel;

    ModPrepararAddListener(ModPrepararePanel caller, JTextField textField, JPanel panel) {
        this.panel = caller;
        this.textField = textField;
        this.parentPanel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        RestLogic logic = RestLogic.getInstance();
        String text = textField.getText();

        if (Validators.correctString(text)) {
            logic.addModPreparare(text);
            panel.refreshTable();
            textField.setText("");
            textField.requestFocus();
        } else {
            DialogUtils.errorDialog(parentPanel, LangRoAll.modPreparareCompletati, LangRoAll.nuPotContinua);
            textField.requestFocus();
            return;
        }
    }
}
