/*
 * Double-click handler for the payment-type list. The one-argument callback casts the row to
 * TipPlata and passes it to the panel's tipPlataPanel; the other callback does nothing.
 */
package ro.ixsanix.restaurant.gui;

import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.plati.TipPlata;

/**
 * Listens for Tip Plata double click - sets Tip Plata to be edited
 */
class TipPlataDoubleClickListener2 implements DoubleClicked{
    final FoodLiteModificationsPanel foodLiteModificationsPanel;

    TipPlataDoubleClickListener2(FoodLiteModificationsPanel foodLiteModificationsPanel) {
        this.foodLiteModificationsPanel = foodLiteModificationsPanel;
    }

    @Override
    public void doubleClicked(Object rowObject) {
        TipPlata tp = (TipPlata) rowObject;
        // tipPlataPanel must already exist on the panel when a row is double-clicked.
        foodLiteModificationsPanel.tipPlataPanel.setTipPlata(tp);
    }

    @Override
    public void doubleClicked(Object rowObject, Object columnObject, int rowIndex) {
    }
}
