/*
 * Loads a double-clicked payment type into the modifications panel's payment-type editor; the
 * three-argument double-click does nothing.
 */
package ro.ixsanix.restaurant.gui.shop;

import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.plati.TipPlata;

class BronzePaymentTypeSelector implements DoubleClicked{
    final ShopBronzeModificationsPanel panel;

    BronzePaymentTypeSelector(ShopBronzeModificationsPanel panel){
        this.panel = panel;
    }
    public void doubleClicked(Object object){
        // The clicked object must be a TipPlata, or the cast throws ClassCastException.
        TipPlata tip = (TipPlata)object;
        panel.tipPlataPanel.setTipPlata(tip);
    }

    public void doubleClicked(Object o1, Object o2, int o3){
    }
}
