package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Prints the evening report: by the logged-in waiter when touch2AllowSearaReportByWaiters is set,
 * otherwise after a login from group_bo_users.
 */
class SearaReportListener implements ActionListener
{
	final KeysTouchMain main;
	final JComponent component;

	SearaReportListener(KeysTouchMain main, JComponent component)
	{
		this.main = main;
		this.component = component;
	}

	public void actionPerformed(ActionEvent e)
	{
		boolean allowed = false;
		User reportUser = null;
		if (VpConfig.getInstance().touch2AllowSearaReportByWaiters)
		{
			if (main.waiter != null)
			{
				allowed = true;
				reportUser = main.waiter;
			}
			else
				DialogUtils.okFocusEaterDialog(LangRoAll.neautentificat, LangRoAll.nuPotContinua);
		}
		else
		{
			reportUser = UsersLogic.getInstance().requestLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
			if (reportUser == null)
			{
				DialogUtils.okFocusEaterDialog(LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
				return;
			}
			if (!UsersLogic.getInstance().isUserInGroup(reportUser.getId(), "group_bo_users"))
			{
				DialogUtils.okFocusEaterDialog(LangRoAll.nuAvetiDreptTiparireRaport, LangRoAll.nuPotContinua);
				return;
			}
			allowed = true;
		}
		if (allowed)
		{
			// whatToPrint is set to 2 after each evening report in pirat mode.
			GuiUtilsRest.searaButtonPressed(component, main.logic, main.whatToPrint, reportUser);
			if (VpConfig.getInstance().piratMode)
				main.whatToPrint = 2;
		}
	}
}
