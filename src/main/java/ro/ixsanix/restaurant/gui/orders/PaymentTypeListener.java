/*
 * Adds payments to the current order on the keys screen, acting as the callback of a payment-type
 * panel. editSuma chains the checks for one payment in order: compatibility with payments already
 * on the order, an optional admin password, the client account, the amount, an optional comment
 * and a confirm, before addPlataToOrder and afterEditSuma run. The current order is looked up
 * through keysTouch's current slot on each call, and stored payments come from the logic.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.Component;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ValoareContClient;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.touch2.TipPlataPanelInterface;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;

class PaymentTypeListener implements TipPlataPanelInterface
{
    final KeysTouchMain keysTouch;

    PaymentTypeListener(KeysTouchMain keysTouch)
    {
        this.keysTouch = keysTouch;
    }

    @Override
    public void editSuma(TipPlata tp, Component parentFrame)
    {
        // verific daca este compatibil cu alte plati
        boolean compatibil = true;
        Vector existing = getExistingPlati();
        Iterator it = existing.iterator();
        // Two payment types count as compatible when both or neither have a valid ECR mapping; the
        // first mismatch reports the error and stops.
        while (it.hasNext() && compatibil)
        {
            Plata p = (Plata) it.next();
            if (Validators.correctString(p.getEcrMapping()) != Validators.correctString(tp.getEcrMapping()))
            {
                compatibil = false;
                DialogUtils.errorDialog(parentFrame, "Tipul de plata \"" + tp.getLabel() + "\" este incompatibil cu \"" + p.getTipPlata() + "\" deja adaugat!!",
                        LangRoAll.nuPotContinua);
                return;
            }
        }
        User authorizedUser = null;
        // Only types marked as needing a password ask for admin login, after which the thread
        // pauses half a second whatever the result.
        if (tp.isRequestPassword()){
            authorizedUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
            try
            {
                Thread.sleep(500);
            }
            catch (InterruptedException e)
            {
                //ignore
            }

        }
        // A failed or cancelled login on a password type ends the method silently.
        if (! tp.isRequestPassword() || authorizedUser != null)
        {
            // verifica cont client
            int idT = tp.getIdTipCont();
            // An account type id other than -1 ties this payment to a client account, so a client
            // with such an account is required.
            if (idT != -1)
            {
                int idClient = getIdClient(false);
                // getIdClient returns -1 when there is no current order, which lands in the
                // client-invalid branch like any id of 0 or less.
                if (idClient > 0)
                {
                    Vector val = ClientLogic.getInstance().getConturiClient(idClient, idT);
                    if (val.size() > 0)
                    {
                        // Only the first account returned for this client and type is checked.
                        ValoareContClient v = (ValoareContClient) val.get(0);
                        // A negative balance blocks the payment unless
                        // incarcareContAllowStartOnMinus is set.
                        if (v.getValoare() < 0)
                        {
                            // nu am voie sa deschid cu sold negativ
                            if (! VpConfig.getInstance().incarcareContAllowStartOnMinus)
                            {
                                DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.soldPeMinus, LangRoAll.nuPotContinua);
                                return;
                            }
                        }
                    }
                    else
                    {
                        // nu am cont
                        DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.contInexistentPtClient, LangRoAll.nuPotContinua);
                        return;
                    }
                }
                else
                {
                    // client invalid
                    DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
                    return;
                }
            }

            // ok, suntem ok, putem continua
            // ma asigur ca am suma corecta
            float suma = getValueForPlata(tp);
            // getValueForPlata returns -1 only when the user cancelled or typed an invalid amount;
            // negatives from the keypad were already turned into 0.
            if (suma < 0)
            {
                // no valid amount entered
                return;
            }
            String text = "";

            boolean gotInfo = false;
            // A comment is asked for only when the type requires one and the amount is not zero.
            while (tp.isRequestComment() && !gotInfo && !Utils.isValueZero(suma))
            {
                // The virtual keyboard path accepts whatever it returns in one pass. The plain
                // dialog repeats until correctString accepts the text.
                if (VpConfig.getInstance().tipPlataDetaliiKeypad)
                {
                    text = DialogUtils.virtualKeyboardInputDialog(GuiUtils.currentFrame, LangRoAll.detalii,3.0f, VpConfig.getInstance().touchSelectorFontSize,false);
                    gotInfo = true;
                }
                else
                {
                    text = DialogUtils.inputDialog(parentFrame, "", LangRoAll.detalii);
                    if (Validators.correctString(text))
                    {
                        gotInfo = true;
                    }

                }
            }
            boolean confirm = true;
            // A zero amount skips the confirm and is added directly.
            if (! Utils.isValueZero(suma)){
                confirm = DialogUtils.confirmDialog(GuiUtils.currentFrame,"Confirmati plata cu " + tp + " pentru suma " + Utils.getString2Decimals(suma),LangRoAll.confirmare);
            }
            if (!confirm){
                return;
            }
            addPlataToOrder(tp, suma, text);
            afterEditSuma();
        }
    }

    @Override
    public int getMargins()
    {
        // Layout hints for the payment-type panel: a one-pixel margin and labels shown.
        return 1;
    }

    @Override
    public boolean showLabels()
    {
        return true;
    }

    @Override
    public int getFontSize()
    {
        // Font size is read from the touch2TipPlataFontSize config key, with 10 as the default.
        return Config.getInstance().getInt("touch2TipPlataFontSize", 10);
    }

    @Override
    public boolean allowTipPlata(TipPlata plata)
    {
        // Payment types are filtered through the keysTipuriDePlata setting.
        return keysTouch.isTipPlataAllowed(plata, "keysTipuriDePlata");
    }

    @Override
    public boolean canEditSuma()
    {
        // Amounts can be edited only while the current slot holds an order.
        if (keysTouch.getOrder(keysTouch._currentSlot) != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public void afterEditSuma()
    {
        // Clears the keypad so the amount just used is not applied to the next action, then
        // refocuses and refreshes totals.
        keysTouch.kp.reset();
        keysTouch.up.requestFocus();
        keysTouch.updateTotals();
    }

    @Override
    public int getIdClient(boolean asReturn)
    {
        Order _order = keysTouch.getOrder(keysTouch._currentSlot);
        if (_order == null){
            return -1;
        }

        return _order.getIdClient();
    }

    @Override
    public Vector getExistingPlati()
    {
        // Without a current order, an empty Vector is returned, so the compatibility loop in
        // editSuma has nothing to compare.
        Order o = keysTouch.getOrder(keysTouch._currentSlot);
        if (o != null)
        {
            return keysTouch.logic.getPlatiForOrder(o.getId());
        }
        return new Vector();
    }

    @Override
    public float getValueForPlata(TipPlata tp)
    {
        Order _order = keysTouch.getOrder(keysTouch._currentSlot);
        // trebuie sa vad daca se aplica o promotie
        if (tp.getIdPromo() > 0)
        {
            keysTouch.logic.setClientAndPromotionForOrder(_order, _order.getIdClient(), tp.getIdPromo());
            // trebuie sa recalculez pretul produsului si sa afisez promotia
            keysTouch.setPromotionText();
            keysTouch.recomputePrices();
        }
        // The amount computed by the logic serves only as the dialog's default; a valid keypad
        // value takes precedence over it.
        float suma = keysTouch.logic.getSumaForPlata(_order, tp.getId(), keysTouch._orderTableModel.getTotal(), -1);
        float val = 0;
        if (Validators.correctFloat(keysTouch.kp.getValueS()))
        {
            val = (float) keysTouch.kp.getValue();
        }
        else
        {
            String val_s = DialogUtils.inputDialog(GuiUtils.currentFrame, Utils.getString2Decimals(suma), "Introduceti suma");
            if (! Validators.correctFloat(val_s))
            {
                // cancelled or not a number: -1 tells the caller to stop
                return -1;
            }
            val = Float.parseFloat(val_s);
        }
        // Negative input is clamped, e.g. keypad "-5" gives 0, which editSuma adds without a
        // comment or confirm.
        if (val < 0)
        {
            val = 0;
        }
        return val;
    }

    @Override
    public void addPlataToOrder(TipPlata tp, float suma, String text)
    {
        // The payment copies the type's id, ECR mapping and label along with the amount and
        // comment text.
        Plata p = new Plata(tp.getId(), suma, tp.getEcrMapping(), tp.getLabel(), text, 0);
        Order _order = keysTouch.getOrder(keysTouch._currentSlot);
        keysTouch.logic.addPlataToOrder(_order, p);
    }
}
