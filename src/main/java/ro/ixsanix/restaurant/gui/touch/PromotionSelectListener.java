/*
 * Lets the user choose one of the listed promotions for the current order, behind an optional
 * admin login controlled by config.passwordForPromo. The order is created if absent. Nothing
 * changes once it is isLaPlata, or when no promotions are listed.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.promo.gui.PromotiiDialog;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;

class PromotionSelectListener implements ActionListener {

	final TouchOrder order;
	PromotionSelectListener(TouchOrder order) {
		this.order = order;
	}
	public void actionPerformed(ActionEvent e) {
		User auth = null;
		if (order.config.passwordForPromo) {
			auth = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
		}
		boolean allowed = auth != null || !order.config.passwordForPromo;
		if (!allowed) return;
		order.createOrderIfNull();
		if (!order.order.isLaPlata()) {
			Vector options = PromotionLogic.getInstance().getFidelitatePromotions();
			if (options.size() > 0) {
				PromotiiDialog promo = new PromotiiDialog(4, options);
				// Whatever getSelected returns is stored through logic and on the in-memory order
				// before the label is refreshed.
				int idPromotie = promo.getSelected();
				order.logic.setPromotionForOrder(order.order, idPromotie);
				order.order.setIdPromotie(idPromotie);
				order.setPromotionText();
			}
		}
	}	
}
