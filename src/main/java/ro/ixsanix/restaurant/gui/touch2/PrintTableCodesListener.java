/*
 * Prints the codes for all tables through the order logic. This always requires an admin login,
 * whatever the config flags say, and a null login result stops it.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;

class PrintTableCodesListener implements ActionListener {

    final TouchOrder2 order;

    PrintTableCodesListener(TouchOrder2 order) {
        this.order = order;
    }

    public void actionPerformed(ActionEvent e) {
        User user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
                VpConfig.getInstance().allowPasswords, true);
        if (user != null) {
            order.logic.printCoduriForTables();
        }
    }
}
