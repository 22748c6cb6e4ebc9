/*
 * Requests an intermediate bill through the logic layer for the current order and table. When
 * passwordForIntermediara is set, an admin login comes first, and a cancelled login does nothing.
 */
package ro.ixsanix.restaurant.gui.touch4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;

class IntermediaraListener implements ActionListener {

    TouchOrder4 order;

    IntermediaraListener(TouchOrder4 order) {
        this.order = order;
    }

    public void actionPerformed(ActionEvent e) {
        // obtinut credential
        User admin = null;
        if (order.config.passwordForIntermediara) {
            admin = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
        }
        if (admin != null || (!order.config.passwordForIntermediara)) {
            order.logic.notaIntermediara(order.order, order.table, null);
        }
    }
}
