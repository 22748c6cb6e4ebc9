/*
 * Opens the invoice dialog for the current order. It loads the order's lines through getNote with
 * the order id as the only criterion, picks the issuing waiter, and passes the lines, the order's
 * client id and that waiter to AddFacturaDialog. Without an order it shows an empty-order error
 * instead.
 */
package ro.ixsanix.restaurant.gui.touch4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.facturi.gui.AddFacturaDialog;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class FacturaListener implements ActionListener {

    TouchOrder4 order;
    JPanel panel;

    FacturaListener(TouchOrder4 order, JPanel panel) {
        this.order = order;
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        if (order.order != null) { // am o comanda
            Vector facturaVect = new Vector();
            Hashtable htCriteriaForOrder = new Hashtable();
            htCriteriaForOrder.put("id_order_key", order.order.getId());
            // The criteria table holds only id_order_key, so the query is limited to this order's
            // lines.
            Vector invoiceProducts = order.logic.getNote(htCriteriaForOrder, true, 1);
            User selectedWaiter = order.waiter;
            // With touch2FacturaRequestEmitent set, the issuer comes from a waiter login instead
            // of the order's waiter. A null result from that login cancels the invoice.
            if (order.config.touch2FacturaRequestEmitent) {
                selectedWaiter = UsersLogic.getInstance().requestWaiterLogin(
                        GuiUtils.currentFrame, true, true);
            }

            if (selectedWaiter != null) {

                new AddFacturaDialog(true, panel, invoiceProducts, order.order.getIdClient(),
                        selectedWaiter);

            }
        } else {
            DialogUtils.errorDialog(panel, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
        }
    }
}
