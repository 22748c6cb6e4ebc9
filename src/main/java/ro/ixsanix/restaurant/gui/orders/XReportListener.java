package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Prints the X report. Nothing happens with no waiter logged in; the waiter prints only if
 * touch2AllowXReportByWaiters is set, otherwise a login from group_bo_users is required.
 */
class XReportListener implements ActionListener
{
	final KeysTouchMain main;

	XReportListener(KeysTouchMain main)
	{
		this.main = main;
	}

	public void actionPerformed(ActionEvent e)
	{
		boolean allowed = false;
		User reportUser = null;
		if (main.waiter != null)
		{
			if (VpConfig.getInstance().touch2AllowXReportByWaiters)
			{
				allowed = true;
				reportUser = main.waiter;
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
		}
		if (allowed)
		{
			try
			{
				// The connection used by the report is committed here and released in finally.
				int idLocatie = RestLogic.getIdLocatieForXZReports(main.logic.getLocations());
				main.logic.printX(main.whatToPrint, reportUser, idLocatie);
				if (VpConfig.getInstance().piratMode)
					main.whatToPrint = 2;
				ConnectionPool.getInstance().commit();
			}
			catch (SQLException ex)
			{
				Logger.logException(this, ex);
				return;
			}
			finally
			{
				ConnectionPool.getInstance().releaseConnection();
			}
		}
	}
}
