/*
 * Exits the program after a confirmation dialog; when touch2PasswordForExit is set it first
 * requires an admin login.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class ExitAction implements ActionListener {

	final ErpSalesMainPanel parentPanel;

	final ErpSalesMainPanel mainPanel;

	ExitAction(ErpSalesMainPanel mainPanel, ErpSalesMainPanel parentPanel) {
		this.mainPanel = mainPanel;
		this.parentPanel = parentPanel;
	}

	public void actionPerformed(ActionEvent e) {
		User u = null;
		if (VpConfig.getInstance().touch2PasswordForExit) {
			u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
		}
		// The confirmation is reached either when the password step is off or when it produced a
		// user; with the flag on and a null user, the click is ignored without a message.
		if (u != null || !VpConfig.getInstance().touch2PasswordForExit) {
			boolean reallyExit = DialogUtils.confirmDialog(parentPanel, LangRoAll.doritiSaInchidetiProgramul, LangRoAll.confirmare);
			if (reallyExit) {
				Utils.systemExit();
			}
		}
	}

} // class ExitAction
