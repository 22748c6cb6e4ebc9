/*
 * Serves the payment-type panel of a TouchOrder2 through TipPlataPanelInterface: it decides which
 * payment types are allowed, works out the amount to pay and adds payments to the open order.
 * editSuma is the main path. It checks compatibility with existing payments, an optional admin
 * login, client and account rules for account types, an optional comment and a confirmation, then
 * calls addPlataToOrder and afterEditSuma. Amounts come from order.logic unless the shared keypad
 * order.kp holds a valid number. Most methods do nothing or return empty values while order.order
 * is null.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.Component;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ValoareContClient;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;

class TouchTipPlataPanelHandler implements TipPlataPanelInterface {

    final TouchOrder2 order;


    TouchTipPlataPanelHandler(TouchOrder2 order) {
        this.order = order;
    }

    @SuppressWarnings("unused")
    @Override
    public int getMargins() {
        return 1;
    }

    @SuppressWarnings("static-method")
	@Override
    public boolean showLabels() {
        return true;
    }

    @Override
    public int getFontSize() {
        // Reads the font size from the touch2TipPlataFontSize config key, with 10 as the default.
        return Config.getInstance().getInt("touch2TipPlataFontSize", 10);
    }

    @Override
    public boolean allowTipPlata(TipPlata tipPlata) {
        return order.isTipPlataAllowed(tipPlata, "touch2TipuriDePlata");
    }

    @SuppressWarnings("unused")
    @Override
    public void editSuma(TipPlata tipPlata, Component parent) {
        // Compares the boolean results of Validators.correctString on the two ECR mappings. The
        // new type is refused before anything else if that result differs from the one for any
        // existing payment.
        for (Plata p : (Vector<Plata>) getExistingPlati()) {
            if (Validators.correctString(p.getEcrMapping()) != Validators.correctString(tipPlata.getEcrMapping())) {
                DialogUtils.errorDialog(parent, "Tipul de plata " + "\"" + tipPlata.getLabel() + "\"" + " este incompatibil cu \"" + p.getTipPlata()
                        + "\"" + " deja adaugat!!", LangRoAll.nuPotContinua);
                return;
            }
        }
        User user = null;
        // Only types that request a password ask for an admin login. The half-second sleep follows
        // that dialog, and an interrupt only ends the sleep early.
        if (tipPlata.isRequestPassword()) {
            user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);

            // short pause after the login dialog
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {

            }
        }

        if ((!tipPlata.isRequestPassword()) || (user != null)) {

        	// The client starts as the order's own client; account types (idTipCont != -1) ask
        	// again, which may prompt for a room code.
        	int idClient = getIdClient(false);
            int idTipCont = tipPlata.getIdTipCont();
            if (idTipCont != -1) {
                idClient = getIdClient(true);
                Vector<ValoareContClient> conturiClient = ClientLogic.getInstance().getConturiClient(idClient, idTipCont);
                // An account payment needs a client and an account of this type. Its first balance
                // must not be negative unless incarcareContAllowStartOnMinus allows starting below
                // zero.
                if (idClient <= 0) {
                    DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
                    return;
                } else if (conturiClient.size() <= 0) {
                    DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.contInexistentPtClient, LangRoAll.nuPotContinua);
                    return;
                } else if (conturiClient.get(0).getValoare() < 0) {
                    if (!VpConfig.getInstance().incarcareContAllowStartOnMinus) {
                        DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.soldPeMinus, LangRoAll.nuPotContinua);
                        return;
                    }
                }
            }
            // The amount is computed before the comment loop. A zero amount skips the comment, the
            // balance check and the confirmation, but it is still added.
            float sumaPlata = getValueForPlata(tipPlata);
            String detalii = "";
            boolean validat = false;
            // Repeats until input is accepted: the keypad dialog is accepted on the first try, and
            // the plain dialog only when Validators.correctString accepts its result.
            while (tipPlata.isRequestComment() && !validat && !Utils.isValueZero(sumaPlata)) {
                if (VpConfig.getInstance().tipPlataDetaliiKeypad) {
                    detalii = DialogUtils.virtualKeyboardInputDialog(GuiUtils.currentFrame, LangRoAll.detalii, 3.0F,
                            VpConfig.getInstance().touchSelectorFontSize, false);
                    validat = true;
                } else {
                    detalii = DialogUtils.inputDialog(parent, "", LangRoAll.detalii);
                    if (Validators.correctString(detalii)) {
                        validat = true;
                    }
                }
            }
            if (!Utils.isValueZero(sumaPlata)) {
                if (idTipCont != -1) {
                    // Accounts are read again just before the limit check. The limit is the first
                    // balance minus incarcareContAllowFinishValue, so balance 50 and finish value
                    // 20 allow at most 30.
                    Vector<ValoareContClient> conturiClient = ClientLogic.getInstance().getConturiClient(idClient, idTipCont);
                    if (conturiClient.size() <= 0) {
                        DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.contInexistentPtClient, LangRoAll.nuPotContinua);
                        return;
                    } else {
                        float soldMaxim = (float) (conturiClient.get(0).getValoare() + 
                        		(-VpConfig.getInstance().incarcareContAllowFinishValue));
                        if (sumaPlata > soldMaxim) {
                            DialogUtils.errorDialog(parent, "Valoarea maxima care se poate plati momentan este " + Utils.getString2Decimals(soldMaxim),
                                    LangRoAll.nuPotContinua);
                            DialogUtils.errorDialog(parent, "Folositi valoarea maxima sau efectuati o incarcare", LangRoAll.nuPotContinua);
                            return;
                        }
                    }
                }
                // Declining the confirmation returns without adding the payment.
                if (!DialogUtils.confirmDialog(GuiUtils.currentFrame,
                		"Confirmati plata cu " + tipPlata + " pentru suma " + Utils.getString2Decimals(sumaPlata), LangRoAll.confirmare)) {
                    return;
                }
            }
            addPlataToOrder(tipPlata, sumaPlata, detalii);
            afterEditSuma();
        }
    }

    /**
     * do something after a suma is added
     */
    @Override
    public void afterEditSuma() {
        // Resets the keypad so its amount is not reused, clears the payment label and recomputes
        // the order total.
        order.kp.reset();
        order.platiPanel.cleanPlatiLabel();
        order.updateOrderTotal();
    }

    @Override
    public boolean canEditSuma() {
        if (order.order == null) {
            return false;
        }
        return true;
    }

    /**
     * client of the order; when asked, the client is taken from the open order
     * at the table matching a room code
     */
    @Override
    public int getIdClient(boolean ask) {

        // A code is read only when both ask and hotelRestaurantAskForRoomNumber hold. The client
        // then comes from the open order at the table with that code and, when positive, is also
        // set on the current order. If that path fails it returns -1 without falling back to the
        // current order's client.
        if (ask && VpConfig.getInstance().hotelRestaurantAskForRoomNumber) {
            CardInputDialog cardInputDialog = new CardInputDialog(GuiUtils.currentFrame, true,
                    VpConfig.getInstance().hotelCodCamereLength);
            cardInputDialog.setVisible(true);
            // Focus goes back to the main frame once the modal dialog closes.
            order.main.requestFocus();
            String cod = cardInputDialog.getCodAutentificare();
            if (Validators.correctString(cod)) {
                Table t = order.logic.getTableByCodAutentificare(cod);
                if (t != null) {
                    String masa = order.logic.getLocationById(t.getIdLocatie()).getName();

                    if (DialogUtils.confirmDialog(order.main, "Ati ales  " + "\"" + masa + "-" + t.getLabel() + "\"", LangRoAll.confirmare)) {
                    	Order o = order.logic.getOpenOrderAtTable(t);
                        if (o != null) {
                            int idClient = o.getIdClient();
                            if (idClient > 0) {
                                order.logic.setClientForOrder(order.order, idClient, "");
                                order.setClientText();
                            }
                            // A client id of 0 or less is returned as it is, and the current order
                            // is not changed.
                            return idClient;
                        }
                    }
                } else {
                    DialogUtils.errorDialog(order.main, LangRoAll.operatieEsuata, LangRoAll.operatieEsuata);
                }
            } else {
                DialogUtils.errorDialog(order.main, LangRoAll.codIncorect, LangRoAll.nuPotContinua);
            }
        }
        else if (order.order != null) {
            return order.order.getIdClient();
        }
        return -1;
    }

    @Override
    public Vector getExistingPlati() {
        if (order.order != null) {
            // Returns the open order's payments filtered by clientFilter1, or an empty Vector when
            // no order is open.
            return order.logic.getPlatiForOrder(order.order.getId(), order.clientFilter1);
        }
        // return no payments
        else {
            return new Vector<Plata>();
        }
    }

    @Override
    public void addPlataToOrder(TipPlata tipPlata, float amount, String info) {
        if (order.order != null) {
            // The client position for clientFilter1 is stored in the Plata and is also passed to
            // order.logic.
            int posClient = order.getClientIndexForAdaugare(order.clientFilter1);
            Plata p = new Plata(tipPlata.getId(), amount, tipPlata.getEcrMapping(), tipPlata.getLabel(), info, posClient);
            order.logic.addPlataToOrder(order.order, p, posClient);
            Logger.logDebug(this, "Adaugat plata " + p + " la order " + order.order);
        }
    }

    @Override
    public float getValueForPlata(TipPlata tp) {
        if (order.order != null) {
            // first set promotions
            if (tp.getIdPromo() > 0) {
                order.logic.setClientAndPromotionForOrder(order.getOrder(), order.getOrder().getIdClient(), tp.getIdPromo());
                order.setPromotionText();
                order.logic.recomputePrices(order.order);
                order.refreshOrderSales();
                order.updateOrderTotal();
            }
            // The suggested amount comes from order.logic for this type and the order total for
            // clientFilter1; a valid keypad number overrides it.
            float totalOriginal = RestLogic.getInstance().getTotal(order.order, order.clientFilter1);
            float calc = order.logic.getSumaForPlata(order.order, tp.getId(), totalOriginal, -1, order.clientFilter1);
            if (Validators.correctFloat(order.kp.getValueS())) {
                calc = (float) order.kp.getValue();
            }
            return calc;
        } else {
            return 0;
        }
    }
}
