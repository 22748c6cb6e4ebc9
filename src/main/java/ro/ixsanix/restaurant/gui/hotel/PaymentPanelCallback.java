/*
 * Backs the hotel payment panel by supplying layout settings, allowed payment types, existing
 * payments and a proposed amount, and by carrying out a payment. In editSuma it takes the
 * unprinted sales and handles the stay-interruption product. It then checks the confirmation, an
 * optional admin password, the client's account and an optional comment. Finally it issues an
 * intermediate note, records the payment and prints a fiscal receipt. State lives in the shared
 * HotelOrder, whose order the getters and addPlataToOrder check for null.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.Component;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ValoareContClient;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.gui.touch2.TipPlataPanelInterface;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.AtrFloat;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;

class PaymentPanelCallback implements TipPlataPanelInterface
{
    PaymentPanelCallback(HotelOrder order)
    {
        this.order = order;
    }

    final HotelOrder order;

    public void editSuma(TipPlata plata, Component dialog)
    {
        Vector saleItems = new Vector();
        Vector selection = new Vector();
        AtrFloat sum = new AtrFloat();
        // The selector keeps only sales not yet printed, so sales already printed are left out;
        // sum is filled by the same call.
        order.setSelectedVectors(saleItems, selection, sum, new UnprintedSaleSelector(this));
        boolean areSejur = false;
        boolean areNotSejur = false;
        for (Iterator iterator = selection.iterator(); iterator.hasNext();)
        {
            Sale sale = (Sale) iterator.next();
            // Products the catalogue does not know are skipped and count toward neither flag.
            Product p = NomeclaturaLogic.getInstance().getProductById(sale.getIdProduct());
            if (p != null)
            {
                if (p.getCod() == order.config.hotelCodProdusIntrerupereSejur)
                {
                    areSejur = true;
                }
                else
                {
                    areNotSejur = true;
                }
            }
        }

        // Sales carrying the configured stay-interruption product code settle without a payment:
        // they are only marked printed and the totals refreshed. Mixing them with other products
        // is refused, so the user must split the selection.
        if (areSejur)
        {
            // platim sejurul separat de orice altceva
            if (areNotSejur)
            {
                DialogUtils.errorDialog(dialog, "Selectie invalida. Separati produsele dupa tip.", LangRoAll.nuPotContinua);
                return;
            }
            // marcheaza toate cele selectate ca deja printate
            order.logic.setSalesPrinted(selection);
            order.refreshOrderSales();
            order.updateOrderTotal();
            return;
        }

        // Declining the confirmation reports a failed operation and leaves the order untouched.
        if (!DialogUtils.confirmDialog(dialog, "Platim " + Utils.getString2Decimals(sum.getValue()) +
                " cu " + plata.getLabel() + " ", LangRoAll.confirmare))
        {
            DialogUtils.errorDialog(dialog, LangRoAll.operatieEsuata, LangRoAll.nuPotContinua);
            return;
        }

        User u = null;
        if (plata.isRequestPassword())
        {
            u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
        }

        // For types that need a password, a null admin login aborts the payment.
        if (plata.isRequestPassword() && u == null)
        {
            return;
        }
        int idTip = plata.getId();

        // verifica suficienta in cont
        int idTipCont = plata.getIdTipCont();
        // An account-based type, one whose account type id is not -1, needs a client and an
        // existing account, and only the first account returned is checked. A negative balance
        // blocks payment unless incarcareContAllowStartOnMinus is set: a balance of -5 is refused,
        // while 0 passes.
        if (idTipCont != -1)
        {
            int idClient = order.order.getIdClient();
            if (idClient <= 0)
            {
                DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
                return;
            }

            Vector c = ClientLogic.getInstance().getConturiClient(idClient, idTipCont);
            if (c.size() > 0)
            {
                ValoareContClient val = (ValoareContClient) c.get(0);
                float v = (float) val.getValoare();
                if (v < 0 && !order.config.incarcareContAllowStartOnMinus)
                {
                    DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.soldPeMinus, LangRoAll.nuPotContinua);
                    return;
                }
            }
            else
            {
                DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.contInexistentPtClient, LangRoAll.nuPotContinua);
                return;
            }
        }

        String details = "";
        boolean filled = false;
        // When a comment is required, the text prompt repeats until Validators accepts the input;
        // the keypad prompt is accepted on its first return.
        while (plata.isRequestComment() && !filled)
        {
            if (order.config.tipPlataDetaliiKeypad)
            {
                String dif = DialogUtils.virtualKeyboardInputDialog(GuiUtils.currentFrame, LangRoAll.detalii, 3f,
                                                                    VpConfig.getInstance().touchSelectorFontSize, false);
                filled = true;
                details = dif;
            }
            else
            {
                String dif = DialogUtils.inputDialog(dialog, "", LangRoAll.detalii);
                if (Validators.correctString(dif))
                {
                    filled = true;
                    details = dif;
                }

            }
        }

        // ia itemii facturi pentru selectie
        try
        {
            // Invoice items for the selection are converted into receipt lines, and these lines
            // are what the limit, the note and the payment all use.
            Vector fiPrint = order.getFacturaItemsWrapper(order.order.getId(), selection);

            // lista de bifi
            Vector bs = order.convertToSale(fiPrint);

            // verificam ca bonul sa nu contina mai multe produse decat permite casa de marcat
            int maxPrint = order.config.ecrMaxItems;
            // With ecrMaxItems at 20, a selection producing 25 lines is refused with a message; a
            // setting of 0 or less turns the limit off.
            if (maxPrint > 0 && bs.size() > maxPrint)
            {
                // afiseaza mesaj ca trebuie separare produse
                DialogUtils.okDialog(dialog, LangRoAll.maxProducts1 + maxPrint + LangRoAll.maxProducts2, LangRoAll.atentie);
                return;
            }

            // The intermediate note is issued before the payment is recorded, and the sale list
            // and total are refreshed after it.
            order.logic.notaIntermediaraForTipPlata(order.order, order.table, null, bs);
            order.refreshOrderSales();
            order.updateOrderTotal();

            // cream plata
            if (sum.getValue() >= 0)
            {
                // Reached only for a sum of 0 or more, since a negative sum records no payment. A
                // sum of 0 records a payment without printing, and only a positive sum prints a
                // fiscal receipt, after the stay period is stored in the order's delivery address
                // field.
                int idClient = order.getClientIndexForAdaugare(order.clientFilter1);
                Plata plata1 = new Plata(idTip, sum.getValue(), plata.getEcrMapping(), plata.getLabel(), details, idClient);
                order.logic.addPlataToOrderForHotel(order.order, plata1, idClient, bs);
                Vector sinapsi = new Vector();
                sinapsi.add(plata1);
                // platesti pozitiv
                if (sum.getValue() > 0)
                {
                    Logger.logDebug(this, "BonFiscal: Start printing BF for order id=" + order.order.getId());
                    String md = order.getPerioadaForPrint();
                    order.order.setAdresaLivrare(md);
                    RestLogic.getInstance().printBonFiscal(order.order, bs, sinapsi, idClient);
                }
            }
            else
            {
                Logger.logDebug(this, "BonFiscal: Nimic de tiparit (value<0)");
            }
            // The payment list for the current view is reloaded in both branches.
            order.getPlatiForCurrentView();
        }
        catch (HotelNrNoptiZeroException e)
        {
            // A HotelNrNoptiZeroException from building the items is logged and reported as a
            // failed operation.
            Logger.logException(this, e);
            DialogUtils.errorDialog(dialog, LangRoAll.operatieEsuata, LangRoAll.nuPotContinua);
        }
    }

    public int getMargins()
    {
        return 10;
    }

    public boolean showLabels()
    {
        return false;
    }

    public int getFontSize()
    {
        // Reads touch2TipPlataFontSize, passing 10 as the default to Config.
        return Config.getInstance().getInt("touch2TipPlataFontSize", 10);
    }

    public boolean allowTipPlata(TipPlata tp)
    {
        // A type is offered only if the order allows it under the hotelTipuriDePlata setting.
        return order.isTipPlataAllowed(tp, "hotelTipuriDePlata");
    }

    public void afterEditSuma()
    {
        // Clearing the keypad makes the next getValueForPlata fall back to the computed amount
        // instead of the last typed value.
        order.kp.reset();
        order.platiPanel.cleanPlatiLabel();
        order.updateOrderTotal();
    }

    public boolean canEditSuma()
    {
        if (order.order == null)
        {
            return false;
        }
        return true;
    }

    public int getIdClient(boolean accept0)
    {
        if (order.order == null)
        {
            return -1;
        }
        else
        {
            return order.order.getIdClient();
        }
    }

    public Vector getExistingPlati()
    {
        // Without an order an empty vector is returned rather than null.
        if (order.order != null)
        {
            return order.logic.getPlatiForOrder(order.order.getId(), order.clientFilter1);
        }
        return new Vector();
    }

    public void addPlataToOrder(TipPlata tp, float value, String details)
    {
        // Records the payment for the client that getClientIndexForAdaugare derives from
        // clientFilter1; with no order nothing is added, and unlike editSuma nothing is printed.
        if (order.order != null)
        {
            int idClient = order.getClientIndexForAdaugare(order.clientFilter1);
            Plata plata1 = new Plata(tp.getId(), value, tp.getEcrMapping(), tp.getLabel(), details, idClient);
            order.logic.addPlataToOrder(order.order, plata1, idClient);
            Logger.logDebug(this, "Adaugat plata " + plata1 + " la order " + order.order);
        }
    }

    public float getValueForPlata(TipPlata tip)
    {
        // A promotion-linked type first applies its promotion and recomputes prices. The logic's
        // default sum is then derived from the client-filtered total, and a valid keypad number
        // replaces it: a default of 120 with 100 typed gives 100. With no order it returns 0.
        if (order.order != null)
        {
            if (tip.getIdPromo() > 0)
            {
                order.logic.setClientAndPromotionForOrder(order.getOrder(), order.getOrder().getIdClient(), tip.getIdPromo());
                order.setPromotionText();
                order.logic.recomputePrices(order.order);
                order.refreshOrderSales();
                order.updateOrderTotal();
            }
            float total = RestLogic.getInstance().getTotal(order.order, order.clientFilter1);
            float def = order.logic.getSumaForPlata(order.order, tip.getId(), total, -1, order.clientFilter1);
            if (Validators.correctFloat(order.kp.getValueS()))
            {
                def = (float) order.kp.getValue();
            }
            return def;
        }
        return 0;
    }

}
