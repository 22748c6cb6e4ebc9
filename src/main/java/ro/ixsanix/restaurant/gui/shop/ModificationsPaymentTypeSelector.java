/*
 * ShopModificationsPanel installs this on its payment-type tab: a double-clicked TipPlata is
 * handed to that tab's editor, and the three-argument double-click is ignored.
 */
package ro.ixsanix.restaurant.gui.shop;

import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.plati.TipPlata;

class ModificationsPaymentTypeSelector implements DoubleClicked{
    final ShopModificationsPanel panel;

    ModificationsPaymentTypeSelector(ShopModificationsPanel panel){
        this.panel = panel;
    }
    public void doubleClicked(Object object){
        TipPlata tip = (TipPlata)object;
        panel.tipPlataPanel.setTipPlata(tip);
    }

    public void doubleClicked(Object o1, Object o2, int o3){
    }
}
