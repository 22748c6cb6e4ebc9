/*
 * Action handler for the report printed through GuiUtilsRest.searaButtonPressed. It asks for an
 * admin login on every click. A user in group_bo_users may print, and any logged-in user may when
 * touch2AllowSearaReportByWaiters is set. A failed login and missing rights each get their own
 * error dialog, anchored on the location panel's parent.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class SearaReportListener implements ActionListener {
	final JPanel panel;
	final LocationPanel locationPanel;

	SearaReportListener(LocationPanel locationPanel, JPanel panel) {
		this.locationPanel = locationPanel;
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent ev) {
		User admin = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
				VpConfig.getInstance().allowPasswords, true);
		boolean hasRights = false;
		if (admin != null) {
			if (UsersLogic.getInstance().isUserInGroup(admin.getId(), "group_bo_users")
					|| VpConfig.getInstance().touch2AllowSearaReportByWaiters)
				hasRights = true;
			if (hasRights) {
				// Report type 1 is passed to searaButtonPressed along with the logged-in user and
				// the location panel's logic.
				int type = 1;
				GuiUtilsRest.searaButtonPressed(panel, locationPanel.logic, type, admin);
			} else
				DialogUtils.errorDialog(locationPanel.parent,
						LangRoAll.nuAvetiDreptTiparireRaport,
						LangRoAll.nuPotContinua);
		} else
			DialogUtils.errorDialog(locationPanel.parent, LangRoAll.utilizatorSauParolaIncorecta,
					LangRoAll.nuPotContinua);
	}
}
