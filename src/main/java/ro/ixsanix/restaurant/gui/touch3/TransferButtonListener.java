/*
 * Drives a two-click table transfer, keeping the pending source table in the order's
 * transferSource field between clicks. The first click, after an optional admin login and a check
 * that printed bills stay put unless allowTransferAfterNota is set, remembers the current table
 * and returns to the tables view. The next click, made from the destination table, runs the
 * transfer dialog, clears the source and refreshes the order view. The button label tells which
 * step comes next.
 */
package ro.ixsanix.restaurant.gui.touch3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.gui.TransferDialog;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

class TransferButtonListener implements ActionListener {
    JPanel panel;
    JButton button;

    TouchOrder3 order;

    TransferButtonListener(TouchOrder3 order, JPanel panel, JButton button) {
        this.order = order;
        this.panel = panel;
        this.button = button;
    }

    public void actionPerformed(ActionEvent e) {
        // A null transferSource means this is the first click, choosing the source.
        if (order.transferSource == null) { // nu am inca sursa
            // obtinut credential
            User admin = null;
            if (order.config.passwordForTransfer) {
                admin = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
            }
            // nu permitem transfer dupa nota, daca nu e configurat altfel
            if (order.order != null && order.order.isLaPlata() && (!order.config.allowTransferAfterNota)) {
                DialogUtils.errorDialog(panel, "Nu putem efectua transferuri dupa tiparirea notei.", "Nu pot continua.");
                order.transferSource = null;
                button.setText(order.transferString);
                return;
            }
            // daca are voie de transfer
            if ((admin != null) || (!order.config.passwordForTransfer)) {
                // Without an open order on the current table no source is recorded, so the next
                // click is treated as a first click again.
                if (order.order != null) {
                    order.transferSource = order.table;
                    order.goToMese();
                }
            }
            // setez tot aici, ca pot fugi la masa cealalta
            button.setText(order.transferStringStop);
        } else { // ii masa destinatie
            // createOrderIfNull gives the destination an order, whose id the sales refresh below
            // needs.
            order.createOrderIfNull();
            new TransferDialog(order.logic, order.transferSource, order.table);
            // The source is cleared as soon as the dialog returns, so the next click starts a new
            // transfer.
            order.transferSource = null;
            order.orderTm.updateTable(order.logic.getSales(order.order.getId(),
                true, -1, new ScreenSaleInterface()));
            button.setText(order.transferString);

            // Total, tabs and scroll position are updated after the table model is reloaded, so
            // they reflect the moved sales.
            order.updateOrderTotal();
            order.changeTabs(order.order);
            order.scrollOrderJTable();
        }
    }

}
