/*
 * On a stock data change, reloads the panel's stock combo model from the stock logic's search
 * list; getName returns a fixed identifier for this listener.
 */
package ro.ixsanix.restaurant.gui.achizitii;

import ro.ixsanix.utils.EventListener;

class StocksListener implements EventListener {
    final AchizitiiProdusePanel panel;

    StocksListener(AchizitiiProdusePanel panel) {
        this.panel = panel;
    }

    public void dataChanged() {
        this.panel.xStocksComboModel.refresh(this.panel.stockLogic.getPowerSearchStocks());
    }

    public String getName() {
        return "AddBonConsumPanel_stocks";
    }
}
