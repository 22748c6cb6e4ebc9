/*
 * Prints an X report after a user login. A user may print if they are in the back-office group or
 * if the configuration lets waiters print X reports. The main panel's print choice and location
 * feed the print call, and in pirat mode the panel is switched to print choice 2 afterwards.
 * Missing rights and a failed login each show an error dialog on the error panel.
 */
package ro.ixsanix.restaurant.gui.erpsales;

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

/**
 * Action class for X Report Action
 * 
 *
 */
class XReportAction implements ActionListener {
	final ErpSalesMainPanel mainPanel;
	final ErpSalesMainPanel errorPanel;

	XReportAction(ErpSalesMainPanel mainPanel, ErpSalesMainPanel errorPanel) {
		super();

		this.mainPanel = mainPanel;
		this.errorPanel = errorPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		User u = UsersLogic.getInstance().requestLogin(GuiUtils.currentFrame,
				VpConfig.getInstance().allowPasswords, true);

		if (u != null) {
			// verificare drepturi
			boolean drepturi = false;
			// Either group membership or the configuration flag grants the right; the group check
			// runs first.
			if (u != null
					&& (UsersLogic.getInstance().isUserInGroup(u.getId(),
							"group_bo_users") // utilizatori
							|| VpConfig.getInstance()
									.touch2AllowXReportByWaiters // sau explicit
																	// setata
																	// optiunea
					)) {
				drepturi = true;
			}
			if (drepturi) {
				try {
					// se modifica print order daca se afla in modul pirat.
					int printOrder = mainPanel.whatToPrint;
					// In pirat mode with full X reports allowed, print choice 1 overrides the
					// panel's own choice for this report only.
					if (VpConfig.getInstance().piratMode
							&& VpConfig.getInstance().dualModeAllowFullXReport) {
						printOrder = 1;
					}
					int idLocatie = RestLogic
							.getIdLocatieForXZReports(mainPanel.logic
									.getLocations());

					mainPanel.logic.printX(printOrder, u, idLocatie);
					// After a print in pirat mode the panel's choice is set to 2 and the waiter
					// font is updated to show it.
					if (VpConfig.getInstance().piratMode) {
						mainPanel.whatToPrint = 2;
						mainPanel.updateWaiterFont();
					}
				} catch (SQLException sqlEx) {
					// A database error is only logged; the user sees no dialog.
					Logger.logException(this, sqlEx);
				}
			} else {
				DialogUtils.errorDialog(errorPanel,
						LangRoAll.nuAvetiDreptTiparireRaport,
						LangRoAll.nuPotContinua);
			}
		} else {
			DialogUtils.errorDialog(errorPanel,
					LangRoAll.utilizatorSauParolaIncorecta,
					LangRoAll.nuPotContinua);
		}
	}

}
