/*
 * On doAction, selects the given prices report in the lite modifications panel's tabbed pane;
 * setSelectedComponent throws IllegalArgumentException if the report is not one of its tabs.
 */
package ro.ixsanix.restaurant.gui.shop;

import ro.ixsanix.restaurant.gui.admin.prices.PricesReport;
import ro.ixsanix.utils.gui.table.SwitchToList;

class LitePricesSwitcher implements SwitchToList{
    final PricesReport report;
    final ShopLiteModificationsPanel panel;

    LitePricesSwitcher(ShopLiteModificationsPanel panel, PricesReport report){
        this.panel = panel;
        this.report = report;
    }
    public void doAction(){
        panel._tabbedPane.setSelectedComponent(report);
    }
}
