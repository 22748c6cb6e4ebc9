/*
 * Reads a card code and, when it resolves to a client promotion, attaches that client and
 * promotion to the shared TouchOrder. An admin login is requested first only when
 * config.passwordForFidelitate is set. The code is read from the dialog once setVisible returns.
 * The order is created on demand and left untouched once isLaPlata is true.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.promo.ClientPromotieView;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;

class CardPromotionListener implements ActionListener {

	final TouchOrder order;
	CardPromotionListener(TouchOrder order) {
		this.order = order;
	}
	public void actionPerformed(ActionEvent e) {
		User auth = null;
		if (order.config.passwordForFidelitate) {
			auth = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
		}
		// With the password flag off, auth stays null but the action still goes ahead.
		boolean allowed = auth != null || !order.config.passwordForFidelitate;
		if (!allowed) return;
		CardInputDialog cid = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().codFidelitateLength);
		cid.setVisible(true);
		order.main.requestFocus();
		// A null view skips every change below.
		ClientPromotieView cpt = PromotionLogic.getInstance().getClientPromotieForCard(cid.getCodAutentificare());
		if (cpt != null) {
			order.createOrderIfNull();
			if (!order.order.isLaPlata()) {
				order.order.setIdPromotie(cpt.getIdPromotie());
				order.order.setIdClient(cpt.getIdClient());
				// The ids go both onto the in-memory order and through logic, so both agree before
				// the labels are refreshed.
				order.logic.setClientAndPromotionForOrder(order.order, cpt.getIdClient(), cpt.getIdPromotie());
				order.setPromotionText();
				order.setClientText();
			}
		}
	}	
}
