/*
 * ShopModificationsPanel installs this on its VAT tab; it sends the double-clicked Tva to
 * TvaPanel.setTvaToEdit, and the three-argument form does nothing.
 */
package ro.ixsanix.restaurant.gui.shop;

import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.tva.Tva;

class ModificationsTvaEditListener implements DoubleClicked{
    final ShopModificationsPanel panel;

    ModificationsTvaEditListener(ShopModificationsPanel panel){
        this.panel = panel;
    }
    public void doubleClicked(Object o1){
        Tva tva = (Tva)o1;
        panel.tvaPanel.setTvaToEdit(tva);
    }
    public void doubleClicked(Object o1, Object o2, int o3){}
}
