/*
 * Passes all report entries to updatePretCostForPricePanelEntries. It then fires a data-changed
 * event so the table redraws every row without reloading data.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.logic.RestLogic;

class UpdatePriceCostListener implements ActionListener {
	final PricesReport report;

	UpdatePriceCostListener(PricesReport report) {
		this.report = report;
	}

	public void actionPerformed(ActionEvent e) {
		RestLogic.getInstance().updatePretCostForPricePanelEntries(
				report.data);
		report.tm.fireTableDataChanged();
	}
}
