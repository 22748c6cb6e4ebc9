/*
 * Asks the user for a value in an input dialog prefilled with "0", checks that it is a valid
 * float, and passes the parsed number to the order panel's logic through introduNumerar.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class CashInputListener implements ActionListener {

    final JPanel parentPanel;
    final ClinicaOrderPanel orderPanel;

    CashInputListener (ClinicaOrderPanel panel, JPanel jpanel) {
        orderPanel=panel;
        parentPanel = jpanel;
    }

    public void actionPerformed (ActionEvent ae) {
        String incarca=DialogUtils.inputDialog(parentPanel,"0",
                LangRoAll.valoareIncarcaCasa);
        // Invalid text shows an error dialog and stops here, so parseFloat below only ever sees
        // text that correctFloat accepted.
        if (!Validators.correctFloat(incarca)) {
            DialogUtils.errorDialog(parentPanel,"Valoare incorecta",
                    LangRoAll.nuPotContinua);
            return;
        }
        float val=Float.parseFloat(incarca);
        orderPanel.logic.introduNumerar(val);
    }
}
