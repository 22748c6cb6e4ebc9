/*
 * Lets the user pick a fidelity promotion from a dialog and applies it to the current order,
 * creating the order if none exists. An admin login is requested first when configured. Nothing is
 * applied once the order is at payment or when no fidelity promotions exist. The selection is
 * saved through the order logic and also set on the in-memory order before the promotion text is
 * refreshed.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.promo.gui.PromotiiDialog;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;

/**
 * Adds a fidelity promotion to the current order. This does not automatically
 * add a customer.
 * 
 * 
 */
class FidelityPromotionListener implements ActionListener {

	final LivrariOrderPanel orderPanel;

	/**
	 * Constructor
	 */
	FidelityPromotionListener(LivrariOrderPanel orderPanel) {
		this.orderPanel = orderPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		User admin = null;

		if (this.orderPanel.config.passwordForPromo) {
			final UsersLogic ul = UsersLogic.getInstance();

			admin = ul.requestAdminLogin(GuiUtils.currentFrame,
					VpConfig.getInstance().allowPasswords, true);
		}
		if (admin != null || !this.orderPanel.config.passwordForPromo) {
			this.orderPanel.createOrderIfNull();
			if (!this.orderPanel.order.isLaPlata()) {
				final Vector prom = PromotionLogic.getInstance()
						.getFidelitatePromotions();
				if (prom.size() > 0) {
					final PromotiiDialog dialog = new PromotiiDialog(4, prom);
					final int selected = dialog.getSelected();
					this.orderPanel.logic.setPromotionForOrder(
							this.orderPanel.order, selected);

					this.orderPanel.order.setIdPromotie(selected);
					this.orderPanel.setPromotionText();
				}
			}
		}
	}
}
