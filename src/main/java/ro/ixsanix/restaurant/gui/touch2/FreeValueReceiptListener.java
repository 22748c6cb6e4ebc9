/*
 * Prints a fiscal receipt for one fixed product at an amount the user types. The fields s and prod
 * are set when the listener is built: s prefills the amount dialog and prod is the product
 * printed.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class FreeValueReceiptListener implements ActionListener {

    final JPanel panel;
    final String s;
    final Product prod;
    final TouchOrder2 order;

    FreeValueReceiptListener(TouchOrder2 order, JPanel panel, String s, Product prod) {
        this.order = order;
        this.panel = panel;
        this.s = s;
        this.prod = prod;
    }

    public void actionPerformed(ActionEvent e) {
        String val = DialogUtils.inputDialog(panel, s, LangRoAll.valoare);
        // Only text accepted by Validators.correctFloat is parsed and printed, together with the
        // current waiter. Anything else shows an invalid-value error.
        if (Validators.correctFloat(val)) {
            float floatVal = Float.parseFloat(val);
            RestLogic.getInstance().printBonFiscalLiber(prod, floatVal, order.waiter);
        } else {
            DialogUtils.errorDialog(panel, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
        }
    }
}
