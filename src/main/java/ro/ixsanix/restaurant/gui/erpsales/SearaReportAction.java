/*
 * Asks for a user login, then runs GuiUtilsRest.searaButtonPressed for that user if they are in
 * the group "group_bo_users" or if touch2AllowSearaReportByWaiters is set. Otherwise, and after a
 * failed login, an error dialog is shown.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class SearaReportAction implements ActionListener {

	final ErpSalesMainPanel parentPanel;

	final ErpSalesMainPanel mainPanel;

	SearaReportAction(ErpSalesMainPanel mainPanel, ErpSalesMainPanel parentPanel) {
		this.mainPanel = mainPanel;
		this.parentPanel = parentPanel;
	}

	public void actionPerformed(ActionEvent e) {
		User u = UsersLogic.getInstance().requestLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
		if (u == null) {
			DialogUtils.okFocusEaterDialog(LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
			return;
		}
		boolean canPrint = false;
		if (UsersLogic.getInstance().isUserInGroup(u.getId(), "group_bo_users")) {
			canPrint = true;
		}
		if (VpConfig.getInstance().touch2AllowSearaReportByWaiters) {
			canPrint = true;
		}
		if (canPrint) {
			GuiUtilsRest.searaButtonPressed(parentPanel, mainPanel.logic, mainPanel.whatToPrint, u);
			// In piratMode, whatToPrint is set to 2 after the report, so the next report receives
			// that value, and the waiter font is refreshed.
			if (VpConfig.getInstance().piratMode) {
				mainPanel.whatToPrint = 2;
				mainPanel.updateWaiterFont();
			}
		} else {
			DialogUtils.okFocusEaterDialog(LangRoAll.nuAvetiDreptTiparireRaport, LangRoAll.nuPotContinua);
		}
	}

} // class SearaReportAction
