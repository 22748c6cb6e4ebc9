/*
 * Prints the X report after asking for a login. Users in group_bo_users may always print, and
 * other users only when touch2AllowXReportByWaiters is set. The print mode comes from the panel's
 * whatToPrint and is forced to 1 in piratMode when dualModeAllowFullXReport is set. The location
 * id is derived from the panel logic's locations. Afterwards, piratMode sets the panel back to 2
 * and updates the waiter font. Refusals show error dialogs over the parent panel.
 */
package ro.ixsanix.restaurant.gui.livrari;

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
 * Print X report
 * 
 */
class XReportActionListener implements ActionListener {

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
	XReportActionListener(LivrariMainPanel panel, LivrariMainPanel parentPanel) {
		this.panel = panel;
		this.parentPanel = parentPanel;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		User currentUser = UsersLogic.getInstance().requestLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
		if ( currentUser != null ) {
			boolean allow = false;
			if ( currentUser != null ) {
				if ( UsersLogic.getInstance().isUserInGroup(currentUser.getId(), "group_bo_users") || VpConfig.getInstance().touch2AllowXReportByWaiters ) { 
					allow = true;
				}
			}
			if ( allow ) {
				try {
					// A local copy is used, so forcing mode 1 for this print leaves the panel's
					// field unchanged.
					int whatToPrint = panel.whatToPrint;
					if ( VpConfig.getInstance().piratMode ) {
						if ( VpConfig.getInstance().dualModeAllowFullXReport ) {
							whatToPrint = 1;
						}
					}
					int idLocation = RestLogic.getIdLocatieForXZReports(panel.logic.getLocations());
					panel.logic.printX(whatToPrint, currentUser, idLocation);
					if ( VpConfig.getInstance().piratMode ) { 
						panel.whatToPrint = 2;
						panel.updateWaiterFont();
					} 
				} catch (SQLException e) {
					Logger.logException(this, e);
				}
			} else {
				DialogUtils.errorDialog(parentPanel, LangRoAll.nuAvetiDreptTiparireRaport, LangRoAll.nuPotContinua);
			}
		} else {
			DialogUtils.errorDialog(parentPanel, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
		}
	}
}
