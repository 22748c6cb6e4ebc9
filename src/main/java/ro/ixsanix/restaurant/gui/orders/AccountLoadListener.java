/*
 * Credits an amount to the client account of one account type for the order in the current slot.
 * It takes the slot's order, creating it if needed, and requires a client on that order. If the
 * config asks for it, an admin login must succeed first. It then asks for the amount and records
 * it as a client transaction. When the account type is linked to a product and the amount is
 * positive, it can print a fiscal receipt for the top-up with a chosen payment type, and then it
 * refreshes the client text.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComponent;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.TipCont;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataChooser;
import ro.ixsanix.utils.plati.TipPlataProvider;

 class AccountLoadListener implements ActionListener {
     final JComponent component;
     /**
      * Account type being credited; a getProdusFictiv() value above zero links it to a product,
      * whose current price becomes the default amount and which the top-up receipt is printed for.
      */
     final TipCont tipCont;
     final KeysTouchMain main;

     AccountLoadListener(KeysTouchMain main, JComponent component, TipCont tc) {
         this.main = main;
         this.component = component;
         tipCont = tc;
     }

     public void actionPerformed(ActionEvent e) {
         Order order = main.getOrder(main._currentSlot);
         if (order == null)
             order = main.createOrderIfNullCommit(main._currentSlot);
         // Creating the order can still give null, and then the press does nothing.
         if(order == null)
             return;
         int idClient = order.getIdClient();
         // A client id of -1 means no client is on the order, and a top-up needs one.
         if (idClient == -1) {
             DialogUtils.errorDialog(component, "Selectati un client", LangRoAll.nuPotContinua);
             return;
         }
         User user = null;
         if (VpConfig.getInstance().passwordForIncarcareCont) {
             user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
         }
         // Goes on when the config needs no password, or when it does and the admin login returned
         // a user; a cancelled or failed login (null user) ends without a message.
         if(user != null || ! VpConfig.getInstance().passwordForIncarcareCont) {
             String defaultValue = "";
             if(tipCont.getProdusFictiv()> 0){
                 // With a linked product the field starts at that product's current price to two
                 // decimals; otherwise it starts empty.
                 defaultValue = Utils.getString2Decimals(main.logic.getPriceForProductCommit(tipCont.getProdusFictiv(), DateUtils.getCurrentTimestamp()));
             }
             String remoteAddValue = DialogUtils.inputDialog(component, defaultValue, "Valoarea");

             try {
                 // Input that fails the float check is dropped without a message; a
                 // NumberFormatException from parsing is only logged.
                 if (Validators.correctFloat(remoteAddValue)) {
                     float fAdd = Float.parseFloat(remoteAddValue);
                     // The transaction is recorded for any value that passed the check, including
                     // zero; only the receipt step below needs a positive amount.
                     ClientLogic.getInstance().adaugaTranzactieClient(tipCont.getId(), idClient, fAdd, LangRoAll.alimentareCont);
                     if (tipCont.getProdusFictiv() > 0 && fAdd > 0) {
                         if(DialogUtils.confirmDialog(component, LangRoAll.tiparimBonFiscal,LangRoAll.confirmare)){
                             Vector plati = TipPlataProvider.getInstance().getTipPlata();
                             TipPlataChooser tpc = new TipPlataChooser((byte)4,plati);
                             TipPlata tp = tpc.getSelected();
                             RestLogic.getInstance().printBonFiscalAlimentareCont(tipCont.getProdusFictiv(), fAdd, main.getTable(main._currentSlot),  main.waiter.getId(), idClient, tp );                             
                         }
                     }
                     // Runs after every accepted amount, whether or not a receipt was printed.
                     main.setClientText();
                 }
             } catch (NumberFormatException e1) {
                 Logger.logException(this, e1);
             }
         }
     }
 }
