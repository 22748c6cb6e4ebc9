/*
 * Lets the user pick a promotion from getFidelitatePromotions for the current order. When
 * passwordForPromo is set, an admin login is required first. The order is created if missing. The
 * dialog is offered only while the order is neither la plata nor incasat and the promotion list is
 * not empty.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.promo.gui.PromotiiDialog;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;

class FidelitatePromoAction implements ActionListener{
    final TouchOrder2 touchOrder;
    FidelitatePromoAction(final TouchOrder2 touchOrder){
        this.touchOrder = touchOrder;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        User user = null;
        if (touchOrder.config.passwordForPromo){
            user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
                VpConfig.getInstance().allowPasswords, true);
        }
        // Proceeds unless a password is required and the login returned null.
        if (!(user == null && touchOrder.config.passwordForPromo)) {

            touchOrder.createOrderIfNull();
            if (!touchOrder.order.isLaPlata() && !touchOrder.order.isIncasat()) {
                Vector promotiiFidelitate = PromotionLogic.getInstance().getFidelitatePromotions();
                if (promotiiFidelitate.size() > 0) {
                    PromotiiDialog dl = new PromotiiDialog(4, promotiiFidelitate);
                    // Whatever getSelected returns is written both through logic and on the order,
                    // then the label is refreshed, with no check in between.
                    int i = dl.getSelected();

                    touchOrder.logic.setPromotionForOrder(touchOrder.order, i);
                    touchOrder.order.setIdPromotie(i);
                    touchOrder.setPromotionText();
                }
            }
        }
    }
}
