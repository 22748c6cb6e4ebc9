/*
 * Lets the user edit the fiscal code on the current order through an input dialog prefilled with
 * the present value, then shows a warning dialog.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class FiscalCodeListener implements ActionListener {

    final JPanel panel;
    final TouchOrder2 order;

    FiscalCodeListener(TouchOrder2 order, JPanel panel) {
        this.order = order;
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // A table with no order yet has nothing to set the code on.
        if (order.order == null) {
            DialogUtils.errorDialog(panel, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
            return;
        }
        // The dialog starts from the code already on the order, so confirming without changes
        // keeps it.
        String s = order.order.getSimpleCodFiscal();
        s = DialogUtils.inputDialog(panel, s,
                "Introduceti codul fiscal, cu RO unde e cazul");
        // Whatever the input dialog returns is stored on the order object directly. No logic call
        // follows here.
        order.order.setSimpleCodFiscal(s);
        DialogUtils.okDialog(panel, "Tipariti bonul fiscal IMEDIAT, daca iesiti de pe masa trebuie introdus codul fiscal din nou !!",
                "ATENTIE");
    }
}//FiscalCodeListener
