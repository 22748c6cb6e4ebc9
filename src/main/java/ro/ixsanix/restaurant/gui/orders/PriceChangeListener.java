/*
 * Lets the cashier override the price of the currently identified product. The dialog starts with
 * that product's committed price for now, and a valid entry is stored in the register's pretCurent
 * and shown in the price label.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class PriceChangeListener implements ActionListener {
    
    final JPanel panel;    
    final CashRegisterMain cashRegister;
    
    PriceChangeListener(CashRegisterMain cm, JPanel pnl) {
        cashRegister = cm;
        panel = pnl;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // When there is no identified product, or when the entry fails validation, pretCurent ends
        // as -1 and the price label is left unchanged.
        if (cashRegister.identified == null) {
            DialogUtils.errorDialog(panel, "Selectati un produs", LangRoAll.nuPotContinua);
            cashRegister.pretCurent = -1;
        } else {
            // Assigned before the dialog so the field matches the suggested value; an invalid
            // entry then overwrites it with -1.
            cashRegister.pretCurent = cashRegister.logic.getPriceForProductCommit(cashRegister.identified.getId(), DateUtils.getCurrentTimestamp());
            String pret = DialogUtils.inputDialog(panel, Utils.getString2Decimals(cashRegister.pretCurent), "Pret pentru " + cashRegister.identified.getName());
            if (Validators.correctFloat(pret)) {
                cashRegister.pretCurent = Float.parseFloat(pret);
                cashRegister.pretValue.setText(Utils.getString2Decimals(cashRegister.pretCurent));
            } else {
                DialogUtils.errorDialog(panel, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
                cashRegister.pretCurent = -1;
            }
        }
    }

}
