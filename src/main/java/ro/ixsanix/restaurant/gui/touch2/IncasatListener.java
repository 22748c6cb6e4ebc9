/*
 * Handles the cash-in button of the touch order screen. After the order passes its pre-check, it
 * works out whether the payment counts as fiscal. It then asks the order logic whether the payment
 * document matches, records the payment and picks which screen to show next.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.UsersLogic;

class IncasatListener implements ActionListener {

    TouchOrder2 order;
    Component component;

    IncasatListener(TouchOrder2 order, Component component) {
        this.order = order;
        this.component = component;
    }

    public void actionPerformed(ActionEvent e) {
        if (!order.checkBeforeIncasat(component)) {
            return;
        }

        // bonFiscalAtNota forces fiscal to false whatever fiscalStatus holds. Otherwise status 2
        // gives false, 3 gives true, and any other value, for example 0, keeps this default of
        // true.
        boolean fiscal = true; // default in caz ca nu-i nimic setat
        if (VpConfig.getInstance().bonFiscalAtNota) {
            fiscal = false;
        } else {
            switch (order.logic.fiscalStatus) {
                case 2:
                    fiscal = false;
                    break;
                case 3:
                    fiscal = true;
                    break;
            }
        }
        boolean respectWithDocument = order.logic.getFinRespectWithDocumentPlata(order.order, fiscal);
        order.incasat(respectWithDocument);

        // A team account or the logoutAtIncasat option logs out. Otherwise touch3IncasatGotoMese
        // hands the order to the main screen's nota view, and failing both the fields are reloaded
        // for the same table and waiter.
        if (order.config.logoutAtIncasat || UsersLogic.getInstance().isTeam(order.waiter.getId())) {
            order.logout();
        } else if (order.config.touch3IncasatGotoMese) {
            order.main.nota(order.order);
        } else {
            order.setFields(order.table, order.waiter);
        }
    }
}
