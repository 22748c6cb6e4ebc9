/*
 * Asks for confirmation before ending the program, with an optional admin password step in front
 * of it. When touch2PasswordForExit is set, an admin login is requested first, and a null result
 * ends the flow with no message; otherwise the password step is skipped. Only a positive answer to
 * the confirmation dialog calls Utils.systemExit.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Close application
 * 
 */
class ExitActionListener implements ActionListener {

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
	ExitActionListener(LivrariMainPanel panel, LivrariMainPanel parentPanel) {
		this.panel = panel;
		this.parentPanel = parentPanel;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		User authorizedPassword = null;
		if (VpConfig.getInstance().touch2PasswordForExit) {
			authorizedPassword = UsersLogic.getInstance()
					.requestAdminLogin(GuiUtils.currentFrame,
							VpConfig.getInstance().allowPasswords, true);
		}
		// Passes when a user was authorized or when no password is required, so a null login
		// result leaves the program running.
		if (authorizedPassword != null
				|| !VpConfig.getInstance().touch2PasswordForExit) {
			if (DialogUtils.confirmDialog(parentPanel,
					LangRoAll.doritiSaInchidetiProgramul, LangRoAll.confirmare)) {
				// OK answer
				Utils.systemExit();
			}
		}
	}

}
