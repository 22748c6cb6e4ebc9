/*
 * Runs when a payment type button is pressed on a hotel order. It selects the sales not yet paid,
 * enforces the ECR item limit and asks for confirmation. It then handles an optional admin
 * password, the account checks for top-up types and an optional comment. Finally it converts the
 * sales into payable items, issues an intermediate bill, records the payment and prints a fiscal
 * receipt. Every failed check returns before anything is recorded. The HotelOrder's order, table,
 * client index, config and logic are read directly as shared state.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.Component;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ValoareContClient;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.AtrFloat;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataButtonPushed;
import ro.ixsanix.utils.plati.TipPlataProvider;

class HotelOrderPaymentListener implements TipPlataButtonPushed {
    final Component    parent;
    final HotelOrder hotelOrder;

    HotelOrderPaymentListener(HotelOrder hotelOrder, Component comp) {
        this.hotelOrder = hotelOrder;
        parent = comp;
    }

    public void startEditSuma(TipPlata tp) {

        // canRunOperations gates the whole flow, and a false result is reported as an empty order.
        if (!hotelOrder.op.canRunOperations()) {
            DialogUtils.errorDialog(parent, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
            return;
        }

        String label = tp.getLabel();

        Vector selectedIds = new Vector();
        Vector selectedSales = new Vector();
        AtrFloat totalOrder = new AtrFloat();
        // Only sales not yet printed as paid are eligible. totalOrder is read afterwards as the
        // amount to confirm, pay and print.
        hotelOrder.setSelectedVectors(selectedIds, selectedSales, totalOrder, new SelectSaleInterface() {
            public boolean canSelectSale(Sale s) {
                return !s.isPrinted();
            }

            public String errorMessageSelectionNoResults() {
                return "Toate produsele selectate sunt deja incasate";
            }

            public String prequisitesNotMet(Sale sale) {
                return null;
            }
        });
        // A limit of zero or below disables the check. With a limit of 10, selecting 11 items
        // stops here.
        int maxSelection = hotelOrder.config.ecrMaxItems;
        if (maxSelection > 0 && selectedIds.size() > maxSelection) {
            DialogUtils.okDialog(parent, LangRoAll.maxProducts1 + maxSelection + LangRoAll.maxProducts2,
                    LangRoAll.atentie);
            return;
        }

        // Declining the confirmation is reported as a failed operation.
        if (!DialogUtils.confirmDialog(parent, "Platim " + Utils.getString2Decimals(totalOrder.getValue()) + " cu "
                + label + " ", LangRoAll.confirmare)) {
            DialogUtils.errorDialog(parent, LangRoAll.operatieEsuata, LangRoAll.nuPotContinua);
            return;
        }

        User u = null;
        // Payment types that require a password need an admin login, and a null user aborts
        // without any message.
        if (tp.isRequestPassword()) {
            u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
        }        
        
        if (tp.isRequestPassword() && u == null) {
            return;
        }
        
        int tmp = tp.getId();
        int idTipCont = tp.getIdTipCont();

        // An account type id other than -1 marks an account top-up. A top-up needs a client and at
        // least one account of that type. Unless the config allows starting from a deficit, the
        // first account returned must also have a non-negative balance.
        boolean isIncarcareCont = idTipCont != -1;

        if (isIncarcareCont) {

            int idClient = hotelOrder.order.getIdClient();
            if (idClient <= 0) {
                DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
                return;
            }

            Vector conturi = ClientLogic.getInstance().getConturiClient(idClient, idTipCont);
            if (conturi.size() <= 0) {
                DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.contInexistentPtClient, LangRoAll.nuPotContinua);
                return;
            }
            ValoareContClient vcc = (ValoareContClient) conturi.get(0);
            if (!hotelOrder.config.incarcareContAllowStartOnMinus && vcc.getValoare() < 0) {
                DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.soldPeMinus, LangRoAll.nuPotContinua);
                return;
            }
        }

        String comentariu = "";
        boolean comentariuOk = !tp.isRequestComment();
        // Loops until a comment is accepted. The virtual keyboard path accepts its result at once,
        // while the text dialog repeats until Validators.correctString passes.
        while (!comentariuOk) {
            if (hotelOrder.config.tipPlataDetaliiKeypad) {
                String tmpS = DialogUtils.virtualKeyboardInputDialog(GuiUtils.currentFrame, LangRoAll.detalii,
                        3.0F, VpConfig.getInstance().touchSelectorFontSize, false);
                comentariuOk = true;
                comentariu = tmpS;

            } else {
                String tmpS = DialogUtils.inputDialog(parent, "", LangRoAll.detalii);
                if (Validators.correctString(tmpS)) {
                    comentariuOk = true;
                    comentariu = tmpS;
                }
            }
        }

        try {
            //get items to sel
            Vector in = hotelOrder.getFacturaItemsWrapper(hotelOrder.order.getId(), selectedSales);
            
            //convert to payable items - set virtual factura and nota intermediara
            Vector payable = hotelOrder.convertToSale(in);
            // The intermediate bill for the payable items is issued first, then the order's sales
            // and total are refreshed before the payment is added.
            hotelOrder.logic.notaIntermediaraForTipPlata(hotelOrder.order, hotelOrder.table, null, payable);

            hotelOrder.refreshOrderSales();
            hotelOrder.updateOrderTotal();

            // A zero total still records a payment but prints no receipt. A negative total records
            // nothing and only logs.
            if (totalOrder.getValue() >= 0) {
                Plata p = new Plata(tmp, totalOrder.getValue(), tp.getEcrMapping(),
                        tp.getLabel(), comentariu, hotelOrder.clientIndex);
                hotelOrder.logic.addPlataToOrderForHotel(hotelOrder.order, p, hotelOrder.clientIndex, payable);

                Vector plati = new Vector();
                plati.add(p);

                if (totalOrder.getValue() > 0) {
                    Logger.logDebug(this, "BonFiscal: Start printing BF for order id=" + hotelOrder.order.getId());
                    String perioadaString = hotelOrder.getPerioadaForPrint();
                    // The stay period is stored in the order's delivery address field before the
                    // order is passed to printBonFiscal.
                    hotelOrder.order.setAdresaLivrare(perioadaString);
                    RestLogic.getInstance().printBonFiscal(hotelOrder.order, payable, plati, hotelOrder.clientIndex);
                }
            } else {
                Logger.logDebug(this, "BonFiscal: Nimic de tiparit (value<0)");                
            }

            // Payment button labels are refreshed from the current view's payments after each run
            // that reaches this point, whether or not a receipt was printed.
            Vector tps = hotelOrder.getPlatiForCurrentView();
            TipPlataProvider.getInstance().updatePlatiLabels(tps, hotelOrder.op);
        } catch (HotelNrNoptiZeroException hnze) {
            Logger.logException(this, hnze);
        }
    }
}
