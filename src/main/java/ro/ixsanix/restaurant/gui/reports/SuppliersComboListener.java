/*
 * On each data-change notification, replaces the items of the panel's supplier combo with the list
 * ContaLogic returns for argument 1.
 */
package ro.ixsanix.restaurant.gui.reports;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.gui.ComboUtils;

class SuppliersComboListener implements EventListener {
	SuppliersComboListener(ComenziReportPanel panel) {
		this.panel = panel;
	}

	final ComenziReportPanel panel;

	public String getName() {
		// A fixed name that identifies this listener.
		return "ComenziReportPanel_furnizori";
	}

	public void dataChanged() {
		ComboUtils
				.replaceItemsForCombo(panel.furnizori, ContaLogic.getInstance().getFurnizori(1));
	}
}
