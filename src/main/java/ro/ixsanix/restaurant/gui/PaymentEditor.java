/*
 * Adds one payment of a chosen TipPlata to the current order. It first checks that operations may
 * run, then asks for an admin login and checks the client account when the payment type needs
 * them, and then gets the amount and an optional comment. Finally it stores the Plata and
 * refreshes the payments panel. Subclasses supply the order, the amount and the follow-up step
 * through the three abstract methods.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.Component;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ValoareContClient;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.Order;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.PlatiOperationsInterface;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataButtonPushed;
import ro.ixsanix.utils.plati.TipPlataProvider;

public abstract class PaymentEditor implements TipPlataButtonPushed {

    /**
     * Checked before editing starts, and passed on when the payment labels are refreshed.
     */
    private PlatiOperationsInterface paymentOperations;
    private RestLogic logic;
    /**
     * Parent for the first error dialog and for the plain comment input; the other dialogs use
     * GuiUtils.currentFrame.
     */
    private Component parent;

    public PaymentEditor(PlatiOperationsInterface plati, Component guiParent) {
        this.paymentOperations = plati;
        logic = RestLogic.getInstance();
        parent = guiParent;
    }

    public abstract Order getCurrentOrder();

    /**
     * Returns the amount for the given payment type id. Any negative value makes startEditSuma
     * stop without adding a payment, while zero is accepted.
     */
    public abstract float getPaymentValue(int paymentId);

    public abstract void onPaymentAdded();

    /**
     * Method that starts editing a new plata,
     * shows all needed dialogs and creates the actual Plata object.
     */
    @SuppressWarnings("unchecked")
    public void startEditSuma(TipPlata plata) {
        if (paymentOperations.canRunOperations() != true) {
            DialogUtils.errorDialog(parent, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
            return;
        }
        //get op admin, if needed
        User uOp = null;
        if (plata.isRequestPassword()) {
            uOp = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
        }
        // When requestAdminLogin returns null for a type that needs a password, the method ends
        // here with no message.
        if (!plata.isRequestPassword() || uOp != null) {
            //create plata..
            int tipPlata = plata.getId();
            float suma;
            int idTipClient = plata.getIdTipCont();
            //verify client account if required
            if (idTipClient != -1) {
                int idClient = getCurrentOrder().getIdClient();
                if (idClient <= 0) {
                    DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
                    return;
                }
                Vector accounts;
                accounts = ClientLogic.getInstance().getConturiClient(idClient, idTipClient);
                if (accounts.size() <= 0) {
                    DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.contInexistentPtClient, LangRoAll.nuPotContinua);
                    return;
                } else {
                    // Only the balance of the first returned account is tested. A negative balance
                    // blocks the payment unless incarcareContAllowStartOnMinus is set.
                    if (((ValoareContClient) accounts.get(0)).getValoare() < 0) {
                        if (VpConfig.getInstance().incarcareContAllowStartOnMinus == false) {
                            DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.soldPeMinus, LangRoAll.nuPotContinua);
                            return;
                        }
                    }
                }
            }

            suma = getPaymentValue(tipPlata);
            if (suma < 0) return;
            String comment = "";
            boolean commentGot = false;
            //loop while we don't get a comment
            while (plata.isRequestComment() && commentGot == false) {
                if (VpConfig.getInstance().tipPlataDetaliiKeypad == true) {
                    comment = DialogUtils.virtualKeyboardInputDialog(GuiUtils.currentFrame, LangRoAll.detalii, 3, VpConfig.getInstance().touchSelectorFontSize, false);
                    commentGot = true;
                } else {
                    comment = DialogUtils.inputDialog(parent, "", LangRoAll.detalii);
                    if (Validators.correctString(comment) == true) {
                        commentGot = true;
                    }
                }
            }

            Plata plataAdded = new Plata(tipPlata, suma, plata.getEcrMapping(), plata.getLabel(), comment);
            logic.addPlataToOrder(getCurrentOrder(), plataAdded);
            // Reloads the order's payments by id after adding, so the panel shows the stored list
            // rather than just the new Plata.
            Vector currentPlati = logic.getPlatiForOrder(getCurrentOrder().getId());
            //Send plata to plati panel
            TipPlataProvider.getInstance().updatePlatiLabels(currentPlati, paymentOperations);

            onPaymentAdded();
        }
    }
}
