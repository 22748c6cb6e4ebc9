/*
 * Button handler that either refuses admin login with an error dialog or hands the main panel's
 * logic to GuiUtilsRest.doAdminLogin.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class AdminLoginAction implements ActionListener {

	final ErpSalesMainPanel parentPanel;

	final ErpSalesMainPanel mainPanel;

	AdminLoginAction(ErpSalesMainPanel mainPanel, ErpSalesMainPanel parentPanel) {
		this.mainPanel = mainPanel;
		this.parentPanel = parentPanel;
	}

	public void actionPerformed(ActionEvent e) {
		// The flag is read from VpConfig on every click, so a changed setting applies without
		// rebuilding this listener.
		if (VpConfig.getInstance().touch2InhibitAdminButton) {
			DialogUtils.errorDialog(parentPanel, LangRoAll.achizitionatiModululDeGestiune, LangRoAll.nuPotContinua);
		} else {
			GuiUtilsRest.doAdminLogin(mainPanel.logic);
		}
	}

}
