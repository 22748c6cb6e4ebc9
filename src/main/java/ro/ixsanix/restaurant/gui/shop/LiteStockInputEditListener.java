/*
 * Opens a row in the stock-input tab: the three-argument double-click passes both objects and the
 * int to StockInput.setObjectToEdit and then selects that tab. The single-object form is ignored.
 */
package ro.ixsanix.restaurant.gui.shop;

import ro.ixsanix.stocks.gui.StockInput;
import ro.ixsanix.utils.gui.table.DoubleClicked;

class LiteStockInputEditListener implements DoubleClicked{
    final StockInput input;
    final ShopLiteModificationsPanel panel;
    LiteStockInputEditListener(ShopLiteModificationsPanel panel, StockInput input){
        this.panel = panel;
        this.input = input;
    }
    public void doubleClicked(Object o){}
    public void doubleClicked(Object o1, Object o2, int i){
        input.setObjectToEdit(o1, o2, i);
        panel._tabbedPane.setSelectedComponent(input);
    }
}
