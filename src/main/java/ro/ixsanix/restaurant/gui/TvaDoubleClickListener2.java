/*
 * Double-click handler for the Tva list. The one-argument callback casts the row to Tva and hands
 * it to the panel's tvaPanel through setTvaToEdit; the other callback does nothing.
 */
package ro.ixsanix.restaurant.gui;

import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.tva.Tva;

class TvaDoubleClickListener2 implements DoubleClicked {
    final FoodLiteModificationsPanel foodLiteModificationsPanel;

    TvaDoubleClickListener2(FoodLiteModificationsPanel foodLiteModificationsPanel) {
        this.foodLiteModificationsPanel = foodLiteModificationsPanel;
    }

    @Override
    public void doubleClicked(Object rowObject) {
        Tva tva = (Tva) rowObject;
        foodLiteModificationsPanel.tvaPanel.setTvaToEdit(tva);
    }

    @Override
    public void doubleClicked(Object rowObject, Object columnObject, int rowIndex) {
    }
}
