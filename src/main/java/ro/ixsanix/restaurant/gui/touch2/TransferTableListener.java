/*
 * Moves an order between tables in two clicks. The first click, on a table that has an order,
 * stores that table in the shared field transferSource and goes to the tables view. The second
 * click, made after another table is opened, shows a TransferDialog from the source table to that
 * table, then clears transferSource and refreshes the screen. Unsent pending lines block both
 * clicks. Unless allowTransferAfterNota is set, orders whose isLaPlata or isIncasat is true also
 * block the transfer.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.TransferDialog;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class TransferTableListener implements ActionListener {

    final JPanel panel;
    final TouchOrder2 order;

    TransferTableListener(TouchOrder2 order, JPanel panel) {
        this.order = order;
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {

        // Pending lines in preSales must be sent or deleted first. All lines are selected and the
        // first tab is shown so the user can deal with them.
        if (order.preSales.size() > 0) {
            DialogUtils.errorDialog(panel, LangRoAll.existaProdNemarcate,
                    LangRoAll.marcatiSauStergeti);
            order.selectAllClientIndex();
            order.tabs.setSelectedIndex(0);
            return;
        }

        if (order.transferSource == null) {
            User user = null;
            if (order.config.passwordForTransfer) {
                // The login is asked before the order-state check below, so a successful login can
                // still be refused by that check.
                user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
            }

            if (order.order != null && (order.order.isLaPlata() || order.order.isIncasat()) && !order.config.allowTransferAfterNota) {
                DialogUtils.errorDialog(panel, LangRoAll.nuPutetiEfectuaTransferDupaNota, LangRoAll.nuPotContinua);
                return;
            }

            if (user != null || !order.config.passwordForTransfer) {
                // A table without an order cannot be a source, and nothing happens.
                if (order.order != null) {
                    order.transferSource = order.table;
                    order.goToMese();
                }
            }
        } else {
            // Tables are compared by id, so choosing the source table again as the target is
            // refused.
            if (order.table.getId().equals(order.transferSource.getId())) {
                DialogUtils.errorDialog(panel, LangRoAll.acceasiMasa, LangRoAll.nuPotContinua);
                return;
            }

            // The target table gets an order if it has none, before the state checks and the
            // dialog.
            order.createOrderIfNull();

            // The source order is fetched from the logic, because the screen's own order now
            // belongs to the target table.
            Order sourceOrder = order.logic.getOpenOrderAtTable(order.transferSource);
            if (sourceOrder != null && (sourceOrder.isLaPlata() || sourceOrder.isIncasat()) && !order.config.allowTransferAfterNota) {
                DialogUtils.errorDialog(panel, LangRoAll.masa + " " + order.transferSource.getLabel() + " "
                        + LangRoAll.laPlata, LangRoAll.nuPotContinua);
                return;
            }

            if (order.order != null && (order.order.isLaPlata() || order.order.isIncasat()) && !order.config.allowTransferAfterNota) {
                DialogUtils.errorDialog(panel, LangRoAll.masa + " " + order.table.getLabel() + " "
                        + LangRoAll.laPlata, LangRoAll.nuPotContinua);
                return;
            }

            // The TransferDialog is only constructed. transferSource is then cleared in every
            // case, and the sales, total, tabs and scroll position are refreshed from the current
            // order.
            new TransferDialog(order.logic, order.transferSource, order.table);
            order.transferSource = null;
            order.refreshOrderSales();
            order.updateOrderTotal();
            order.changeTabs(order.order);
            order.scrollOrderJTable();
        }
    }
}//TransferTableListener
