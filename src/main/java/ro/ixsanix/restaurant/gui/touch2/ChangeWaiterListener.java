/*
 * Gives the open order on the current table to another waiter picked from a list. The order is: a
 * confirmation, then an admin login when passwordForSchimbareOspatar is set, then a check of the
 * order's state, then the choice. After a change the screen goes back to the tables view.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.users.gui.ChooseUserDialog;

class ChangeWaiterListener implements ActionListener {

    final JPanel panel;
    final TouchOrder2 order;

    ChangeWaiterListener(TouchOrder2 order, JPanel panel) {
        this.order = order;
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        if (order.order == null) {
            return;
        }

        if (!DialogUtils.confirmDialog(panel, LangRoAll.schimbamOspatarul,
                LangRoAll.confirmare)) {
            return;
        }

        // printers holds the waiter list from getWaiters. It is fetched before the login, and its
        // size later decides whether the chooser is shown.
        Vector printers = order.logic.getWaiters();

        User user = null;
        if (order.config.passwordForSchimbareOspatar) {
            user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
                    VpConfig.getInstance().allowPasswords, true);
        }

        if (user != null || !order.config.passwordForSchimbareOspatar) {

            // Unless allowSchimbareOspatarAfterNota is on, an order whose isLaPlata or isIncasat
            // is true keeps its waiter, and the action stops with no message.
            if (!VpConfig.getInstance().allowSchimbareOspatarAfterNota) {
                if (order.order.isLaPlata() || order.order.isIncasat()) {
                    return;
                }
            }

            // With no waiters the action does nothing; ids of 0 or less mean the dialog was
            // closed without a choice.
            if (printers.size() > 0) {
                int us = new ChooseUserDialog(4,
                        printers).getSelected();
                if (us > 0) {
                    // The new user id is written to the order, and the screen then leaves the
                    // table via goToMese.
                    order.logic.setUserToOrder(us, order.order);
                    order.goToMese();
                }
            }
        }
    }
}//ChangeWaiterListener
