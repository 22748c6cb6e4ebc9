/*
 * Puts a double-clicked payment type, cast to TipPlata, into the lite modifications panel's
 * payment-type editor; the three-argument double-click does nothing.
 */
package ro.ixsanix.restaurant.gui.shop;

import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.plati.TipPlata;

class LitePaymentTypeSelector implements DoubleClicked{
    final ShopLiteModificationsPanel panel;

    LitePaymentTypeSelector(ShopLiteModificationsPanel panel){
        this.panel = panel;
    }
    public void doubleClicked(Object object){
        TipPlata tip = (TipPlata)object;
        panel.tipPlataPanel.setTipPlata(tip);
    }

    public void doubleClicked(Object o1, Object o2, int o3){
    }
}
