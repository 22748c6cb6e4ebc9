/*
 * Opens SeparaProduseDialog for the current table. Afterwards it refreshes the order sales, total,
 * tabs and table scroll. It does nothing without an order, and it requires an admin login first
 * when passwordForSeparaProduse is set.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.SeparaProduseDialog;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;

class SeparaProduseAction implements ActionListener{
    final TouchOrder2 touchOrder;
    SeparaProduseAction(final TouchOrder2 touchOrder){
        this.touchOrder = touchOrder;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        if (touchOrder.order != null) {
            User user = null;
            if (touchOrder.config.passwordForSeparaProduse){
                user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
                    VpConfig.getInstance().allowPasswords, true);
            }
            if (!(user == null && touchOrder.config.passwordForSeparaProduse)) {
                if (touchOrder.order != null) {
                    new SeparaProduseDialog(touchOrder.logic, touchOrder.table);
                    // The refreshes come after the dialog, so the panel shows the sales and total
                    // as the dialog left them.
                    touchOrder.refreshOrderSales();
                    touchOrder.updateOrderTotal();
                    touchOrder.changeTabs(touchOrder.order);
                    touchOrder.scrollOrderJTable();
                }
            }
        }
    }
}
