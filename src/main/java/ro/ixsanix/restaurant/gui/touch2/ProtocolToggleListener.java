/*
 * Flips the protocol flag of the current order, creating an order first if none exists. When the
 * config asks for a password, an admin login must succeed before anything changes.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;

class ProtocolToggleListener implements ActionListener{
    final TouchOrder2 parentPanel;

    ProtocolToggleListener(TouchOrder2 parent) {
        this.parentPanel=parent;
    }

    public void actionPerformed(ActionEvent evt) {

        User u = null;
        if (parentPanel.config.passwordForProtocol){
            UsersLogic logic = UsersLogic.getInstance();
            u = logic.requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords,true);

        }

        // A null user blocks the toggle only when a password is required; without that setting u
        // stays null and the toggle goes ahead.
        if (u == null && parentPanel.config.passwordForProtocol) {
            return; // neautorizat
        } else {

            parentPanel.createOrderIfNull();
            // Orders already at payment or already collected keep their flag. Otherwise the new
            // state is saved through the logic, copied onto the in-memory order and the promotion
            // text is refreshed.
            if (!parentPanel.order.isLaPlata() && !parentPanel.order.isIncasat()) {
                boolean state = !parentPanel.order.isProtocol();
                parentPanel.logic.setProtocolForOrder(parentPanel.order, state);
                parentPanel.order.setProtocol(state);

                parentPanel.setPromotionText();
            }

        }
    }
}
