/*
 * Tops up a client's account of the given account type, for the order shown in a TouchOrder2. The
 * click needs a loaded order with a client attached, then an admin login if the config asks for
 * one, then a positive amount. If the account type has a product set, a fiscal receipt can be
 * printed for that product, and the printing result decides whether a client transaction is
 * recorded. The order screen's order, config, logic, table and waiter are read when the button is
 * clicked, so they must be set up before any click.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.restaurant.VpConfig;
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

class AccountTopUpListener implements ActionListener {

    final JPanel panel;
    final TipCont cont;
    final TouchOrder2 order;

    AccountTopUpListener(TouchOrder2 order, JPanel panel, TipCont cont) {
        this.order = order;
        this.panel = panel;
        this.cont = cont;
    }

    public void actionPerformed(ActionEvent e) {
        // With no order loaded there is nothing to credit, so the click is ignored with no
        // message.
        if (order.order == null) {
            return;
        }

        // A client id of -1 means no client is attached to the order, and a top-up needs a client
        // to credit.
        if (order.order.getIdClient() == -1) {
            DialogUtils.errorDialog(panel, LangRoAll.alegetiUnClient,
                    LangRoAll.nuPotContinua);
            return;
        }

        User user = null;
        if (order.config.passwordForIncarcareCont) {
            // A null result from the login means it failed or was cancelled, and then the
            // condition below skips the whole top-up.
            user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
                    VpConfig.getInstance().allowPasswords, true);
            DialogUtils.okFocusEaterDialog("Alegeti suma de incarcat sau lasati liber daca ati gresit !!",
                                        LangRoAll.confirmare);
        }

        // Goes on when the login returned a user, or when no login was required at all.
        if (user != null || !order.config.passwordForIncarcareCont) {
            String val = "";
            // The amount dialog is prefilled only when the account type has a product id above 0:
            // that product's current price is shown formatted with two decimals. Otherwise the
            // dialog starts empty.
            if (cont.getProdusFictiv() > 0) {
                float price = order.logic.getPriceForProductCommit(cont.getProdusFictiv(),
                        DateUtils.getCurrentTimestamp());
                val = Utils.getString2Decimals(price);
            }

            String valS = DialogUtils.inputDialog(panel, val, LangRoAll.valoare);
            float valoare;
            try {
                // Any input that Validators.correctFloat rejects ends the action silently.
                if (!Validators.correctFloat(valS)) {
                    return;
                } else {
                    valoare = Float.parseFloat(valS);
                    // Zero and negative amounts are refused. For example, 0 or -5 shows an error
                    // and nothing is recorded.
                    if (valoare <= 0.0f) {
                        DialogUtils.errorDialog(panel, "Suma trebuie sa fie > 0",
                                LangRoAll.nuPotContinua);
                        return;
                    } else {
                        // merge decides whether the transaction is written. With a product set,
                        // choosing to print makes it depend on the receipt's success, and
                        // declining the receipt still records the top-up. With no product set it
                        // is always recorded.
                        boolean merge = false;
                        if (cont.getProdusFictiv() > 0) {
                            if (DialogUtils.confirmDialog(panel, LangRoAll.tiparimBonFiscal,
                                    LangRoAll.confirmare)) {
                                merge = order.printBonFiscalAlimentareCont(panel, cont.getProdusFictiv(),
                                        valoare, order.table, order.waiter.getId(),
                                        order.order.getIdClient());
                            } else {
                                merge = true;
                            }
                        } else {
                            merge = true; //nu exista produs fiscal setat
                        }

                        if (merge) {
                            ClientLogic.getInstance().adaugaTranzactieClient(cont.getId(),
                                    order.order.getIdClient(), valoare, LangRoAll.alimentareCont);
                        }
                        // The client text is refreshed even when merge was false and nothing was
                        // recorded.
                        order.setClientText();
                    }
                }

            } catch (NumberFormatException ex) {
                // A parse failure is only logged, and no transaction is recorded.
                Logger.logException(this, ex);
            }
        }
    }
}//AccountTopUpListener
