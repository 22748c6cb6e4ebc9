/*
 * Toggles the protocol flag of the current order. When config.passwordForProtocol is set, an admin
 * login is requested first, and a null user cancels the toggle; otherwise no login is asked.
 * Orders for which isLaPlata is true are left unchanged. The new flag is written through logic and
 * onto the order object, and then the promotion text is refreshed.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;

class ProtocolToggleListener implements ActionListener {

    final ClinicaOrderPanel orderPanel;
    ProtocolToggleListener (ClinicaOrderPanel panel) {
        orderPanel = panel;
    }

    public void actionPerformed (ActionEvent ae) {
        User u=null;
        if ( orderPanel.config.passwordForProtocol ) {
            u=UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
                    VpConfig.getInstance().allowPasswords,true);
        }
        // The toggle goes ahead either when no password is required or when the login returned a
        // user.
        if (u!=null||!orderPanel.config.passwordForProtocol) {
            orderPanel.createOrderIfNull();
            if (!orderPanel.order.isLaPlata()) {
                boolean isProtocol=!orderPanel.order.isProtocol();
                orderPanel.logic.setProtocolForOrder(orderPanel.order,isProtocol);
                // The in-memory order is updated as well as the logic, so setPromotionText reads
                // the new flag.
                orderPanel.order.setProtocol(isProtocol);
                orderPanel.setPromotionText();
            }
        }
    }
}
