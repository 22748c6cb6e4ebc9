/*
 * Runs the account top-up for the client on the current hotel order, entirely through modal
 * dialogs. It stops unless an order with a client exists, and it asks for an admin login first
 * when `config.passwordForIncarcareCont` is set. It adds up the client's entries on this account
 * type. A negative total can then be collected or forgiven, and a positive total can be cancelled.
 * Finally it asks for a new amount, optionally prints a fiscal receipt through the order, records
 * a ClientLogic transaction and refreshes the order's client text.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ValoareContClient;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.modules.rezervari.RezervariLogic;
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
    /**
     * Shared holder of the open order, its config, table, waiter and logic; its inner `order`
     * field is null while nothing is open.
     */
    final HotelOrder order;

    AccountTopUpListener(final HotelOrder order, final JPanel thePanel, final TipCont theCont) {
        this.order = order;
        this.panel = thePanel;
        this.cont = theCont;
    }

    public void actionPerformed(ActionEvent e) {
        // see if we have an order, otherwise nothing
        if (order.order == null) {
            return;
        }

        // An id of -1 means no client is attached, and every transaction written below needs a
        // client id.
        if (order.order.getIdClient() == -1) {
            DialogUtils.errorDialog(panel, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
            return;
        }

        User u = null;
        if (order.config.passwordForIncarcareCont) {
            // require login
            u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
            // A null user means the login did not succeed, so nothing is shown or written.
            if (u == null) {
                return;
            }
            DialogUtils.okFocusEaterDialog("Autentificare reusita !", LangRoAll.alimentareCont);
        }
        int idClient = order.order.getIdClient();
        // init
        Vector rezervari = null;
        int atentieRezervari = 0;
        // get valoare cont
        Vector conturi = ClientLogic.getInstance().getConturiClient(idClient, cont.getId());
        float sumaLaCont = 0;
        for (Iterator it = conturi.iterator(); it.hasNext();) {
            ValoareContClient element = (ValoareContClient) it.next();
            // The balance is the plain sum of entry values; for example, entries 50 and -80 give
            // -30, which takes the debt branch below.
            sumaLaCont = (float) (sumaLaCont + element.getValoare());
        }
        // verificare rezervari
        if (sumaLaCont != 0) {
            rezervari = RezervariLogic.getInstance().getCazariActive(idClient);
            if (rezervari.size() > 1) {
                atentieRezervari = 1;
                if (!DialogUtils.confirmDialog(panel, "Acest client are " + rezervari.size() + " camere cazate !! Continuam ?", LangRoAll.atentie)) {
                    return;
                }
            }
        }

        // 2 branches: > 0 or < 0
        if (sumaLaCont < 0) {
            // we have a debt -> first option to pay it
            float gg = -sumaLaCont;
            DialogUtils.okDialog(panel, "Exista datorii anterioare in valoare de " + Utils.getString2Decimals(gg), LangRoAll.atentie);
            if (DialogUtils.confirmDialog(panel, "Incasam datoria anterioara ", LangRoAll.confirmare)) {
                // yes -> next: do we have a fiscal product
                boolean error = false;
                // A receipt is printed only when the account type has a product id above 0; if
                // printing reports failure, the collection is not written.
                if (cont.getProdusFictiv() > 0) {
                    error = !order.printBonFiscalAlimentareCont(panel, cont.getProdusFictiv(), gg, order.table, order.waiter.getId(), order.order.getIdClient());
                }
                if (!error) {
                    // write the database
                    ClientLogic.getInstance().adaugaTranzactieClient(cont.getId(), order.order.getIdClient(), gg, "Incasat datorie anterioara");
                }
            } else {
                // no -> second option: forgive
                if (DialogUtils.confirmDialog(panel, "Uitam de datoria anterioara", LangRoAll.confirmare)) {
                    // yes also -> write the database anyway
                    ClientLogic.getInstance().adaugaTranzactieClient(cont.getId(), order.order.getIdClient(), gg, "Uitam de datoria anterioara");
                }
            }
        } else if (sumaLaCont > 0) {
            // positive value in advance -> option to cancel it
            DialogUtils.okDialog(panel, "Exista credit anterior in valoare de " + Utils.getString2Decimals(sumaLaCont), LangRoAll.atentie);
            if (DialogUtils.confirmDialog(panel, "Anulam creditul anterior", LangRoAll.confirmare)) {
                // write the database zeroing it
                ClientLogic.getInstance().adaugaTranzactieClient(cont.getId(), order.order.getIdClient(), -sumaLaCont, "Anulare credit anterior");
            }
        }

        if (u != null || !order.config.passwordForIncarcareCont) {
            DialogUtils.okDialog(panel, "Introduceti suma de incarcat sau lasati liber pentru a renunta", LangRoAll.alimentareCont);


            String gaga = "";
            // When the account type has a product, the input dialog is prefilled with that
            // product's current price, formatted with two decimals.
            if (cont.getProdusFictiv() > 0) {
                float price = order.logic.getPriceForProductCommit(cont.getProdusFictiv(), DateUtils.getCurrentTimestamp());
                gaga = Utils.getString2Decimals(price);
            }
            String val = DialogUtils.inputDialog(panel, gaga, LangRoAll.valoare);
            try {
                // Only text accepted by `Validators.correctFloat` is parsed; anything else writes
                // nothing and skips the refresh.
                if (Validators.correctFloat(val)) {
                    float amount = Float.parseFloat(val);
                    boolean error = false;
                    // Negative amounts skip the receipt question and are always written.
                    if (amount < 0) {
                        // negative amounts are recorded without a fiscal receipt
                        error = false;
                    } else if (cont.getProdusFictiv() > 0) {
                        // show option to print fiscal
                        if (DialogUtils.confirmDialog(panel, LangRoAll.tiparimBonFiscal, LangRoAll.confirmare)) {
                            error = !order.printBonFiscalAlimentareCont(panel, cont.getProdusFictiv(), amount, order.table, order.waiter.getId(), order.order.getIdClient());
                        }
                    }
                    if (!error) {
                        // write the db
                        ClientLogic.getInstance().adaugaTranzactieClient(cont.getId(), order.order.getIdClient(), amount, "Alimentare cont");
                    }

                    // The client text is refreshed whenever a valid number was entered, including
                    // when a failed print stopped the write.
                    order.setClientText();
                }
            } catch (NumberFormatException ex) {
                // Parse failures are only logged; the user gets no message.
                Logger.logException(this, ex);
            }
        }
    }
}
