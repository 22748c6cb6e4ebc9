/*
 * Action handler that prints an X report. It asks for an admin login. A user in group_bo_users may
 * print, and any logged-in user may when touch2AllowXReportByWaiters is set. The location limit
 * comes from RestLogic.getIdLocatieForXZReports over the panel's locations and is passed to printX
 * together with the user.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class XReportListener implements ActionListener {
	final LocationPanel panel;

	XReportListener(LocationPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent ev) {
		User admin = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
				VpConfig.getInstance().allowPasswords, true);
		if (admin != null) {
			boolean hasRights = false;
			if (admin != null) {
				if (UsersLogic.getInstance().isUserInGroup(admin.getId(), "group_bo_users")
						|| VpConfig.getInstance().touch2AllowXReportByWaiters)
					hasRights = true;
				if (hasRights) {
					try {
						int limit = RestLogic.getIdLocatieForXZReports(panel.logic.getLocations());
						panel.logic.printX(1, admin, limit);

					} catch (SQLException e) {
						// An SQLException from either step is only logged, and no dialog is shown
						// to the user.
						Logger.logException(this, e);
					}

				} else
					DialogUtils.errorDialog(panel.parent,
							LangRoAll.nuAvetiDreptTiparireRaport,
							LangRoAll.nuPotContinua);
			}
		} else
			DialogUtils.errorDialog(panel.parent, LangRoAll.utilizatorSauParolaIncorecta,
					LangRoAll.nuPotContinua);
	}

}
