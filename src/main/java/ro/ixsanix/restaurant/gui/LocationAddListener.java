/*
 * Adds a location named by the text field's contents once Validators.correctString accepts them,
 * then refreshes the locations table and empties the field for the next entry. Rejected text shows
 * an error dialog on the parent panel instead. In both branches focus goes back to the field, so
 * the user can type again right away.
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

class LocationAddListener implements ActionListener {

    final JTextField textField;
    final JPanel parentPanel;
    final LocationsPanel locationsPanel;

    LocationAddListener(LocationsPanel caller, JTextField textField, JPanel panel) {
        locationsPanel = caller;
        this.textField = textField;
        parentPanel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        RestLogic logic = RestLogic.getInstance();
        String text = textField.getText();

        if (Validators.correctString(text)) {
            // The same text is passed as both the first and the third argument.
            logic.addLocation(text, 1, text);
            locationsPanel.refreshTable();
            textField.setText("");
            textField.requestFocus();
        } else {
            DialogUtils.errorDialog(parentPanel, LangRoAll.completatiNumelelocatiei, LangRoAll.nuPotContinua);
            textField.requestFocus();
            return;
        }
    }
}
