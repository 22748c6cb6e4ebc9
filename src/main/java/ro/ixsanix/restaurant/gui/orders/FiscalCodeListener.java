package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class FiscalCodeListener implements ActionListener {
    final JComponent component;
    final KeysTouchMain main;

    FiscalCodeListener(KeysTouchMain main, JComponent component) {
        this.main = main;
        this.component = component;
    }

    /**
     * A slot with no order yet has nothing to set the code on. The code is stored on the order
     * only, and the warning tells the user to re-enter it after any change to the order.
     */
    public void actionPerformed(ActionEvent e) {
        if (main.getOrder(main._currentSlot) == null) {
            DialogUtils.errorDialog(component, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
            return;
        }
        String cod = DialogUtils.inputDialog(component, main.getOrder(main._currentSlot).getSimpleCodFiscal(), "Introduceti codul fiscal, cu RO unde e cazul");
        main.getOrder(main._currentSlot).setSimpleCodFiscal(cod);
        DialogUtils.okDialog(component, "Tipariti bonul fiscal IMEDIAT, daca schimbati comanda trebuie introdus codul fiscal din nou !!", "ATENTIE");
                }
}
