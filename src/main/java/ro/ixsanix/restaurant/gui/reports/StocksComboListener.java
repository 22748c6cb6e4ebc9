/*
 * Each time it is told the data changed, reloads the panel's stock combo model from the search
 * stock list that StockLogic returns.
 */
package ro.ixsanix.restaurant.gui.reports;

import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.EventListener;

class StocksComboListener implements EventListener {
	StocksComboListener(ComenziReportPanel panel) {
		this.panel = panel;
	}

	final ComenziReportPanel panel;

	public String getName() {
		return "ComenziReportPanel_stocks";
	}

	public void dataChanged() {
		panel.xStocksComboModel.refresh(StockLogic.getInstance()
				.getPowerSearchStocks());
	}
}
