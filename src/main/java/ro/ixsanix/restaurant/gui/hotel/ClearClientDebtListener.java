/*
 * Works out a client's balance on one account type for a hotel order and settles it. If the
 * balance is negative, the user is asked to collect the debt. Collecting adds the configured
 * difference product to the preorder at the debt amount, clicks the order's marcaj button and
 * records a client transaction that cancels the debt. A positive balance is zeroed by a correcting
 * transaction without asking. After the client check passes, the client text and order total are
 * refreshed.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ValoareContClient;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.TipCont;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class ClearClientDebtListener implements ActionListener {
    final HotelOrder order;
    final JPanel panel;
    final TipCont cont;

    ClearClientDebtListener(HotelOrder order, JPanel panel, TipCont cont) {
        this.order = order;
        this.panel = panel;
        this.cont = cont;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (order.order == null) {
            return;
        }

        int idClient = order.order.getIdClient();
        // A missing client id (zero or below) stops with an error before any account is read.
        if (idClient <= 0) {
            DialogUtils.errorDialog(panel, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
            return;
        }

        Vector<ValoareContClient> values = ClientLogic.getInstance().getConturiClient(idClient, cont.getId());
        float rez = 0;
        for (ValoareContClient valoareContClient : values) {
            rez += valoareContClient.getValoare();
        }
        // The debt is the balance with its sign flipped, so it is positive. For example, entries
        // of -30 and +10 give rez -20 and datorie 20.
        float datorie = (-rez);
        if (rez < 0) {
            DialogUtils.okDialog(panel, "Sold neachitat : " + Utils.getString2Decimals(datorie), LangRoAll.atentie);
            if (DialogUtils.confirmDialog(panel, "Incasam Soldul ", LangRoAll.confirmare)) {
                int hotelCodProdusDiferentaRestaurant = VpConfig.getInstance().hotelCodProdusDiferentaRestaurant;
                Product p = NomeclaturaLogic.getInstance().getProductByCod(hotelCodProdusDiferentaRestaurant);
                // An unset difference product code (zero or below) stops here, before anything is
                // added to the order or recorded for the client.
                if (hotelCodProdusDiferentaRestaurant <= 0) {
                    DialogUtils.errorDialog(panel, "Cod produs diferenta neconfigurat", LangRoAll.confirmare);
                    return;
                }
                order.addLaPrecomanda(p, 1, datorie, panel, "");
                order.marcaj.doClick();
                // Recording +datorie brings the summed balance back to zero. For example, -20 + 20
                // = 0.
                ClientLogic.getInstance().adaugaTranzactieClient(cont.getId(), idClient, datorie, "Incasat datorie anterioara");
            }
        } else if (rez > 0) {
            // A credit is cancelled with its negative. For example, rez 15 gets a -15 transaction.
            // A balance of exactly zero records nothing.
            ClientLogic.getInstance().adaugaTranzactieClient(cont.getId(), idClient, -rez, "Corectie sold la zero");
        }
        // This runs even when the balance was zero or the collection was declined.
        order.setClientText();
        order.updateOrderTotal();
    }
}
