/*
 * Applies a promotion chosen from getFidelitatePromotions to the current order, behind an admin
 * login when passwordForPromo is set.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.promo.gui.PromotiiDialog;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;

class PromoAction implements ActionListener {

	final ErpSalesOrderPanel orderPanel;

	PromoAction(ErpSalesOrderPanel orderPanel) {
		this.orderPanel = orderPanel;
	}

	public void actionPerformed(ActionEvent e) {
		User u = null;
		// daca necesita parola
		if (orderPanel.config.passwordForPromo) {
			u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
		}
		if (u != null || !orderPanel.config.passwordForPromo) {
			// The order is created if missing, so it is non-null below; an order already at
			// payment or an empty promotion list leaves it unchanged.
			orderPanel.createOrderIfNull();
			if (!orderPanel.order.isLaPlata()) {
				Vector promotions = PromotionLogic.getInstance().getFidelitatePromotions();
				if (promotions.size() > 0) {
					int selected = (new PromotiiDialog(4, promotions)).getSelected();
					// The selection is stored both through the logic and on the in-memory order,
					// so the two stay in step.
					orderPanel.logic.setPromotionForOrder(orderPanel.order, selected);
					orderPanel.order.setIdPromotie(selected);
				}
			}
		}
	}

} // class PromoAction
