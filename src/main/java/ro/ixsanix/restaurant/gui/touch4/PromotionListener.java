/*
 * Attaches a fidelity promotion to the current order from the touch4 options menu, behind an admin
 * login when passwordForPromo is set. It creates the order if missing, leaves orders already at
 * payment untouched, and stores the chosen promotion through the logic layer and on the order
 * object before refreshing the promotion label.
 */
package ro.ixsanix.restaurant.gui.touch4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.promo.gui.PromotiiDialog;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;

class PromotionListener implements ActionListener {

    TouchOrder4 order;

    PromotionListener(TouchOrder4 order) {
        this.order = order;
    }

    public void actionPerformed(ActionEvent e) {
        User admin = null;
        if (order.config.passwordForPromo) {
            admin = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
        }
        // Proceeds when no password is required or the login returned a user. A cancelled login
        // leaves admin null, so nothing happens.
        if (admin != null || (!order.config.passwordForPromo)) {
            order.createOrderIfNull();
            if (!order.order.isLaPlata()) {
                Vector promotions = PromotionLogic.getInstance().getFidelitatePromotions();
                // With an empty promotion list the dialog is never shown and the order keeps its
                // promotion.
                if (promotions.size() > 0) { // exista promotii pstnru fidelitate
                    int promotie = new PromotiiDialog(4, promotions).getSelected();
                    // The logic layer and the in-memory order both receive the selected id,
                    // keeping the label set next in line with storage.
                    order.logic.setPromotionForOrder(order.order, promotie);
                    order.order.setIdPromotie(promotie);
                    order.setPromotionText();
                }
            }
        }
    }
}
