/*
 * Asks the user for an amount, prefilled with 0, and passes it as a float to introduNumerar on the
 * panel's logic. Input that fails the float validator shows an error and stops before any parsing.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class IncarcaCasaListener implements ActionListener{
    final JPanel panel;
    final TouchOrder2 parentPanel;

    IncarcaCasaListener(TouchOrder2 parent,final JPanel panel) {
        this.parentPanel=parent;
        this.panel=panel;
    }

    public void actionPerformed(ActionEvent evt) {

        String val = DialogUtils.inputDialog(panel, "0",
            LangRoAll.valoareIncarcaCasa);

        // Checking first keeps Float.parseFloat below from receiving text it cannot parse, which
        // would throw NumberFormatException.
        if (!Validators.correctFloat(val)){
            DialogUtils.errorDialog(panel, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
            return;
        }

        float f = Float.parseFloat(val);
        parentPanel.logic.introduNumerar(f);


    }

}
