/*
 * Restaurant touch order panel that adds a seat filter button and the steps for issuing a bill.
 * The filter button lets the waiter pick one seat, the products not tied to a seat, or all seats.
 * That choice is stored in clientFilter1, and both the order list and the pre-order list are then
 * refreshed with it. Issuing a bill checks an optional maximum value and asks whether to split the
 * bill. It then hands the order to RestLogic for payment, can print a fiscal receipt, and may
 * disable further marking.
 */
package ro.ixsanix.restaurant.gui.restaurant;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.gui.touch2.TouchOrder2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class RestaurantOrderPanel extends TouchOrder2 {

    public RestaurantOrderPanel(RestLogic logic, TouchMain2 main, VpConfig config, Vector sectii, boolean autoMarcaj, boolean deleteAllPlateau) {
        super(logic, main, config, sectii, autoMarcaj, deleteAllPlateau);
    }

    @Override
    protected JButton getVerificaNotaButton() {
        // Replaces the inherited button field mare, so setScaunButtonText styles this new
        // instance.
        mare = new JButton();

        mare.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // The chooser lists seats 1 up to one more than the returned maximum, so a maximum
                // of 3 gives choices 1 to 4 and a new seat can be picked.
                int maxClients = RestLogic.getInstance().getMaxClientsForOrder(order, preSales);
                maxClients++;
                Vector<String> options = new Vector<>();
                options.add("<html><center>Produse<br>Neasociate</center></html>");
                for (int i = 1; i <= maxClients; i++) {
                    options.add("" + i);
                }

                String s = (String) DialogUtils.getItemChooserDialog(options, 5, true);
                // A null result means the dialog was dismissed, which resets the filter to all
                // seats (-1). The label option maps to 0, and any number selects that seat.
                if (s != null) {
                    if (s.equalsIgnoreCase("<html><center>Produse<br>Neasociate</center></html>")) {
                        clientFilter1 = 0;
                    } else {
                        clientFilter1 = Integer.parseInt(s);
                    }
                } else {
                    clientFilter1 = -1;
                }
                // Relabels first, then reloads the sales with the new filter. The order list is
                // only refreshed when order is set, while the pre-order list is always refreshed
                // and its tab is shown when it holds items.
                setScaunButtonText();

                if (order != null) {
                    refreshOrderSales();
                }
                updateOrderTotal();

                refreshPreOrderSales();
                updateTotalPreorder();
                if (preSales.size() > 0) {
                    tabs.setSelectedIndex(0);
                }
            }
        });
        setScaunButtonText();
        return mare;
    }

    @Override
    protected boolean nota(boolean gotoMese, ActionEvent e) {
        if (order != null) {
            boolean bonFiscal = true;

            // A limit of 0 or less turns this check off. Otherwise a bill at or above the limit
            // needs confirmation, and declining returns false before anything is sent for payment.
            double maxValNota = VpConfig.getInstance().notaMaxValue;
            if (maxValNota > 0) {
                if (RestLogic.computeTotalForSales(orderTm.getAllSales()) >= maxValNota) {
                    if (!DialogUtils.confirmDialog(GuiUtils.currentFrame, "Valoare nota > " + maxValNota + " . Sunteti sigur ", LangRoAll.confirmare)) {
                        return false;
                    }
                }
            }
            boolean noteSeparate = DialogUtils.confirmDialog(this, "Doriti note separate", "Note separate");
            // laPlataOrder runs for every confirmed bill; the fiscal receipt steps after it apply
            // only when bonFiscalAtNota is set.
            logic.laPlataOrder(order, table, forcedPrinter, noteSeparate, -1);
            if (config.bonFiscalAtNota) {
                // If the cash register does not accept the order's payments, no receipt is printed
                // and false is returned.
                if (!logic.cashRegisterLikesPlati(order)) {
                    DialogUtils.errorDialog(this, LangRoAll.casaMarcatUnModPlata, LangRoAll.nuPotContinua);
                    return false;
                }
                logic.printBonFiscalSeparat(order, bonFiscal);
            }
            if (!config.allowMarcajAfterNota) {
                marcaj.setEnabled(false);
            }
            incasat.setEnabled(true);
            // With gotoMese the main screen receives the order, and a logout follows when
            // logoutAtNota is set or isTeam reports true for the waiter. Otherwise the panel
            // reloads the same table and waiter.
            if (gotoMese) {
                main.nota(order);
                if (config.logoutAtNota || UsersLogic.getInstance().isTeam(waiter.getId())) {
                    logout();
                }
            } else {
                setFields(table, waiter);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void setScaunButtonText() {
        String s = "";
        if (clientFilter1 == -1) {
            s = "<html><center>" + LangRoAll.scaun + "<br>" + LangRoAll.toate + "</center></html>";
            mare.setForeground(Color.BLACK);
        } else if (clientFilter1 == 0) {
            s = "<html><center>Produse<br>Neasociate</center></html>";
            mare.setForeground(Color.RED);
        } else {
            s = "<html><center>" + LangRoAll.scaun + "<br>" + clientFilter1 + "</center></html>";
            mare.setForeground(Color.RED);
        }
        mare.setText(s);
    }
}
