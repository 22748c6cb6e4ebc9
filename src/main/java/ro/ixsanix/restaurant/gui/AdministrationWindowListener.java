package ro.ixsanix.restaurant.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * On close, cleans up the administration panel; the dialog reference is kept but not used here.
 */
class AdministrationWindowListener extends WindowAdapter {

	final AdministrationPanel administrationPanel;

	final AdministrationDialog dialog;

	AdministrationWindowListener(AdministrationDialog dialog, final AdministrationPanel administrationPanel) {
		this.dialog = dialog;
		this.administrationPanel = administrationPanel;
	}

	public void windowClosing(final WindowEvent evt) {
		administrationPanel.cleanup();
	}
}
