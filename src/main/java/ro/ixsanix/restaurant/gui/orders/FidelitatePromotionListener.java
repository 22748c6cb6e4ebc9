package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComponent;

import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.promo.gui.PromotiiDialog;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Lets the waiter pick a fidelity promotion for the current order, behind an admin login when
 * passwordForPromo is set.
 */
class FidelitatePromotionListener implements ActionListener
{
	final KeysTouchMain main;
	final JComponent component;

	FidelitatePromotionListener(KeysTouchMain main, JComponent component)
	{
		this.main = main;
		this.component = component;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (main.waiter == null)
		{
			DialogUtils.errorDialog(component, "Utilizator neautentificat", LangRoAll.nuPotContinua);
			return;
		}
		User promoUser = null;
		boolean needAdmin = VpConfig.getInstance().passwordForPromo;
		if (needAdmin)
			promoUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
		// When no admin password is required, a null promoUser is acceptable.
		if (promoUser != null || !needAdmin)
		{
			main.createOrderIfNullCommit(main._currentSlot);
			// An order that has already been sent to payment keeps its promotion.
			if (!main.getOrder(main._currentSlot).isLaPlata())
			{
				Vector promotii = PromotionLogic.getInstance().getFidelitatePromotions();
				if (promotii.size() > 0)
				{
					int promoId = new PromotiiDialog(4, promotii).getSelected();
					main.logic.setPromotionForOrder(main.getOrder(main._currentSlot), promoId);
					main.getOrder(main._currentSlot).setIdPromotie(promoId);
					main.setPromotionText();
				}
			}
		}
	}
}
