/*
 * Prints the seara report after asking for a login, and the user must belong to group_bo_users
 * unless touch2AllowSearaReportByWaiters is set. The report call receives the parent panel, the
 * panel logic, the panel's current whatToPrint and the logged-in user. In piratMode, the panel
 * then switches whatToPrint to 2 and updates the waiter font. A failed login or a missing right
 * shows a focus-eating OK dialog instead.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Print seara report
 * 
 */
class SearaReportActionListener implements ActionListener {

	/**
	 * Reference for parent panel
	 */
	final LivrariMainPanel parentPanel;

	/**
	 * Reference to a main panel
	 */
	final LivrariMainPanel panel;

	/**
	 * Button listener constructor
	 * 
	 * @param panel
	 *            panel reference
	 */
	SearaReportActionListener(LivrariMainPanel panel,
			LivrariMainPanel parentPanel) {
		this.panel = panel;
		this.parentPanel = parentPanel;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		User admin = UsersLogic.getInstance().requestLogin(
				GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords,
				true);
		if (admin != null) {
			boolean allow = false;
			if (admin != null) {
				if (UsersLogic.getInstance().isUserInGroup(admin.getId(),
						"group_bo_users")
						|| VpConfig.getInstance()
								.touch2AllowSearaReportByWaiters) {
					allow = true;
				}
			}
			if (allow) {
				GuiUtilsRest.searaButtonPressed(parentPanel, panel.logic,
						panel.whatToPrint, admin);
				// The switch happens only after printing, so the report itself uses the
				// whatToPrint value that was in place before the click.
				if (VpConfig.getInstance().piratMode) {
					panel.whatToPrint = 2;
					panel.updateWaiterFont();
				}
			} else {
				DialogUtils
						.okFocusEaterDialog(LangRoAll.nuAvetiDreptTiparireRaport,
								LangRoAll.nuPotContinua);
			}
		} else {
			DialogUtils.okFocusEaterDialog(
					LangRoAll.utilizatorSauParolaIncorecta,
					LangRoAll.nuPotContinua);
		}
	}
}
