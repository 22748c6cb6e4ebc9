/*
 * Edits the free-text details of the order at the current table, creating the order if needed,
 * then reloads the table into the order screen.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class OrderDetailsListener implements ActionListener {

    final Component component;
    final TouchOrder2 order;

    OrderDetailsListener(TouchOrder2 order, Component component) {
        this.order = order;
        this.component = component;
    }

    public void actionPerformed(ActionEvent e) {
        // The order is created first so that there is always an object to read details from and
        // store them on.
        order.createOrderIfNull();
        String info = order.order.getDetalii();
        // Null details are shown as an empty field rather than passed to the dialog.
        if (info == null) {
            info = "";
        }
        info = DialogUtils.inputDialog(component, info, LangRoAll.detaliiNota);
        // A null dialog result, meaning the dialog was cancelled, leaves the details unchanged.
        // Otherwise they are set on the order and passed to logic.setDetalii.
        if (info != null) {
            order.order.setDetalii(info);
            order.logic.setDetalii(order.order);
        }

        // For the reload, when an open order exists at the table, the user stored on that order is
        // looked up and passed in. Otherwise the current waiter and a null order are used.
        Order o = RestLogic.getInstance().getOpenOrderAtTable(order.table);
        if (o != null) {
            User user = UsersLogic.getInstance().getUserById(o.getUser());
            order.setTable(order.table, user, o);
        } else {
            order.setTable(order.table, order.waiter, null);
        }
    }
}//OrderDetailsListener
