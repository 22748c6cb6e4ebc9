/*
 * Callback that switches the main panel's mode and then requests keyboard focus for the panel
 * given as its second argument.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import ro.ixsanix.utils.PointerLaFunctieInterface;

class SwitchModeTask implements PointerLaFunctieInterface {

	final ErpSalesMainPanel panel;

	final ErpSalesMainPanel mainPanel;

	SwitchModeTask(ErpSalesMainPanel mainPanel, ErpSalesMainPanel panel) {
		this.mainPanel = mainPanel;
		this.panel = panel;
	}

	public void doStuff() {
		mainPanel.switchMode();
		panel.requestFocus();
	}

} // class SwitchModeTask
