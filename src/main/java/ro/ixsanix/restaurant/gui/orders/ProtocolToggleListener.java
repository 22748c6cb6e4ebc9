package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.Order;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;

/**
 * Toggles protocol on the current order, behind an admin login when passwordForProtocol is set.
 */
class ProtocolToggleListener implements ActionListener
{
	final KeysTouchMain main;

	ProtocolToggleListener(KeysTouchMain main)
	{
		this.main = main;
	}

	public void actionPerformed(ActionEvent e)
	{
		User user = null;
		if (VpConfig.getInstance().passwordForProtocol)
			user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, true, true);
		if (user == null && VpConfig.getInstance().passwordForProtocol)
			return;

		Order o = main.getOrder(main._currentSlot);
		if (o == null)
			o = main.createOrderIfNullCommit(main._currentSlot);
		if (o != null)
		{
			// Protocol can only be toggled on an order that is neither at payment nor already paid.
			if (!o.isLaPlata() && !o.isIncasat())
			{
				boolean newProtocol = !o.isProtocol();
				main.logic.setProtocolForOrder(o, newProtocol);
				o.setProtocol(newProtocol);
			}
		}
		main.setPromotionText();
	}
}
