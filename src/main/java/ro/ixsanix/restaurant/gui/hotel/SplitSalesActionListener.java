/*
 * Opens SeparaProduseDialog to split the current table's sales, then refreshes the sales, the
 * total, the tabs and the scroll position of the hotel order.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.SeparaProduseDialog;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;

class SplitSalesActionListener implements ActionListener
{
    SplitSalesActionListener(HotelOrder order)
    {
        this.order = order;
    }

    final HotelOrder order;

    public void actionPerformed(ActionEvent e)
    {
        if (order.order != null)
        {
            User user = null;
            // When passwordForSeparaProduse is set an admin login is required, and a null result
            // cancels the split; without an order nothing happens.
            if (order.config.passwordForSeparaProduse)
            {
                user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
            }
            if ((user != null || !order.config.passwordForSeparaProduse) && order.order != null)
            {
                // The refreshes run after the dialog call returns, so the view shows the state
                // left by the split.
                new SeparaProduseDialog(order.logic, order.table);
                order.refreshOrderSales();
                order.updateOrderTotal();
                order.changeTabs(order.order);
                order.scrollOrderJTable();
            }
        }
    }
}
