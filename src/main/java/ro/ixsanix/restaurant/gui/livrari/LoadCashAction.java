/*
 * Asks for an amount to load into the cash register, starting at "0", and passes it to the logic's
 * introduNumerar once it passes the float check.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class LoadCashAction implements ActionListener {
    final LivrariOrderPanel orderPanel;
    final JPanel panel;

    LoadCashAction(LivrariOrderPanel orderPanel, JPanel panel) {
        this.orderPanel = orderPanel;
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String input = DialogUtils.inputDialog(panel, "0", LangRoAll.valoareIncarcaCasa);
        // Text that fails the float check shows an error and records nothing.
        if (!Validators.correctFloat(input)) {
            DialogUtils.errorDialog(panel, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
            return;
        }
        // Parsing happens only after validation, so parseFloat gets text that the float check has
        // accepted.
        float value = Float.parseFloat(input);
        orderPanel.logic.introduNumerar(value);
    }
}
