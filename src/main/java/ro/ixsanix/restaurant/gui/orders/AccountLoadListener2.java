/*
 * Tops up the selected client's account of the given account type with a typed amount, optionally
 * behind an admin login, and can print a fiscal receipt for it. The client id, table, waiter and
 * logic all come from the shared CashRegisterMain. The transaction is stored through ClientLogic,
 * and the same register then refreshes its client text.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TipCont;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataChooser;
import ro.ixsanix.utils.plati.TipPlataProvider;

class AccountLoadListener2 implements ActionListener {
    
    final TipCont accountType;
    final CashRegisterMain cashRegister;
    final JPanel panel;
        
    AccountLoadListener2(CashRegisterMain cm, JPanel pnl, TipCont tc) {
        cashRegister = cm;
        panel = pnl;
        accountType = tc;
    }        
            
    @Override
    public void actionPerformed(ActionEvent e) {
        // An id of -1 means no client is chosen, so the action stops with an error before any
        // login is asked.
        if (cashRegister.idClient == -1) {
            DialogUtils.errorDialog(panel, "Selectati un client", LangRoAll.nuPotContinua);
            return;
        }
        User admin = null;
        if (VpConfig.getInstance().passwordForIncarcareCont) {
            admin = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
        }
        // Proceeds when the admin login returned a user or when the configuration asks for none; a
        // cancelled or failed login ends the action without a message.
        if (admin != null || !VpConfig.getInstance().passwordForIncarcareCont) {
            String defaultValue = "";
            // Only account types linked to a positive fictive product get a suggested amount, that
            // product's current committed price with two decimals; otherwise the dialog starts
            // empty.
            if (accountType.getProdusFictiv() > 0) {
                defaultValue = Utils.getString2Decimals(cashRegister.logic.getPriceForProductCommit(accountType.getProdusFictiv(), DateUtils.getCurrentTimestamp()));
            }
            String incarcat = DialogUtils.inputDialog(panel, defaultValue, "Valoarea");
            try {
                if (Validators.correctFloat(incarcat)) {
                    float valoare = Float.parseFloat(incarcat);
                    // The transaction is stored before the receipt question, so declining the
                    // receipt still keeps the top-up. Zero or negative amounts are stored too but
                    // are never offered a receipt.
                    ClientLogic.getInstance().adaugaTranzactieClient(accountType.getId(), cashRegister.idClient, valoare, LangRoAll.alimentareCont);
                    if (accountType.getProdusFictiv() > 0 && valoare > 0) {
                        if (DialogUtils.confirmDialog(panel, LangRoAll.tiparimBonFiscal, LangRoAll.confirmare)) {
                            Vector plati = TipPlataProvider.getInstance().getTipPlata();
                            TipPlata selected = new TipPlataChooser(4, plati).getSelected();
                            
                            RestLogic.getInstance().printBonFiscalAlimentareCont(accountType.getProdusFictiv(), valoare, cashRegister.getTable(), cashRegister.waiter.getId(), cashRegister.idClient, selected);
                        }
                    }
                    // Runs after every accepted amount so the client info shown on the register
                    // reflects the new transaction.
                    cashRegister.setClientText();
                }
            } catch (NumberFormatException nfe) {
                Logger.logException(AccountLoadListener2.this, nfe);
            }
        }        
    }

}
