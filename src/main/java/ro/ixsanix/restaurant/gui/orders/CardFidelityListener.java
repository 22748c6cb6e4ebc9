package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import ro.ixsanix.promo.ClientPromotieView;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Reads a loyalty card and attaches its client and promotion to the current order.
 */
class CardFidelityListener implements ActionListener
{
	final KeysTouchMain main;
	final JComponent component;

	CardFidelityListener(KeysTouchMain main, JComponent component)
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
		User fidUser = null;
		if (VpConfig.getInstance().passwordForFidelitate)
			fidUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
		if (fidUser == null && VpConfig.getInstance().passwordForFidelitate)
			return;

		CardInputDialog cd = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().codFidelitateLength);
		cd.setVisible(true);

		// A card that is unknown or has been cancelled leaves the order unchanged.
		ClientPromotieView cpv = PromotionLogic.getInstance().getClientPromotieForCard(cd.getCodAutentificare());
		if (cpv != null)
		{
			main.createOrderIfNullCommit(main._currentSlot);
			if (!main.getOrder(main._currentSlot).isLaPlata())
			{
				main.getOrder(main._currentSlot).setIdPromotie(cpv.getIdPromotie());
				main.getOrder(main._currentSlot).setIdClient(cpv.getIdClient());
				main.logic.setClientAndPromotionForOrder(main.getOrder(main._currentSlot), cpv.getIdClient(), cpv.getIdPromotie());
				main.setPromotionText();
				main.setClientText();
			}
		}
	}
}
