/*
 * Turns the order's protocol flag on or off. When the config requires it, an admin login comes
 * first. Orders already marked isLaPlata are left unchanged. The new value is saved through the
 * logic, then set on the order object, and then the promotion text is refreshed.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;

class ToggleProtocolAction implements ActionListener {
    final LivrariOrderPanel orderPanel;

    ToggleProtocolAction(LivrariOrderPanel orderPanel) {
        this.orderPanel = orderPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        User user = null;
        if (orderPanel.config.passwordForProtocol) {
            user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
                    VpConfig.getInstance().allowPasswords, true);
        }
        // Goes ahead when the login returned a user or no password is required. A null user under
        // the password setting does nothing.
        if (user != null || !orderPanel.config.passwordForProtocol) {
            orderPanel.createOrderIfNull();
            if (!orderPanel.order.isLaPlata()) {
                // The new value is the opposite of the order's current flag, so each press flips
                // it once.
                boolean oposit = !orderPanel.order.isProtocol();
                orderPanel.logic.setProtocolForOrder(orderPanel.order, oposit);
                orderPanel.order.setProtocol(oposit);
                orderPanel.setPromotionText();
            }
        }
    }
}
