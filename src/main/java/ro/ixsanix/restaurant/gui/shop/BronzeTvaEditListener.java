/*
 * Hands a double-clicked VAT rate to the panel's TvaPanel for editing; the object must be a Tva,
 * and the three-argument double-click is ignored.
 */
package ro.ixsanix.restaurant.gui.shop;

import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.tva.Tva;

class BronzeTvaEditListener implements DoubleClicked{
    final ShopBronzeModificationsPanel panel;

    BronzeTvaEditListener( ShopBronzeModificationsPanel panel){
        this.panel = panel;
    }
    public void doubleClicked(Object object){
        Tva tva = (Tva)object;
        panel.tvaPanel.setTvaToEdit(tva);
    }
    public void doubleClicked(Object o1, Object o2, int o3){}
}
