/*
 * Lets the user pick an ingredient from the recipe table of ShowRecipeDialog by double-clicking a
 * row and confirming. The entry's stock id and quantity are then written into the dialog's fields
 * and the dialog is closed.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import ro.ixsanix.restaurant.base.NewRecipeEntry;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class RecipeRowClickListener implements MouseListener {

    final ShowRecipeDialog dialog;

    RecipeRowClickListener(ShowRecipeDialog dialog) {
        this.dialog = dialog;
    }

    public void mouseClicked(MouseEvent e) {

    }

    public void mouseEntered(MouseEvent e) {

    }

    public void mouseExited(MouseEvent e) {

    }

    public void mousePressed(MouseEvent e) {
        // Acting on a press whose click count is 2 makes the second press of a double click the
        // trigger; single presses are ignored.
        if (e.getClickCount() == 2) {
            int row = dialog.getJTable().rowAtPoint(e.getPoint());
            // rowAtPoint returns -1 when the press lands outside any row, so there is nothing to
            // choose.
            if (row == -1) {
                return;
            } else {
                Object o = dialog.getTm().getObjectAt(row);
                NewRecipeEntry entry = (NewRecipeEntry) o;
                String name = entry.getName();
                String s = "Alegem " + name;
                // Declining the confirmation leaves the chosen fields untouched and keeps the
                // dialog open.
                if (DialogUtils.confirmDialog(dialog.getJTable(), s, LangRoAll.confirmare)) {
                    dialog.chosenIngredient = entry.getIdStock();
                    dialog.chosenIngredientQuantity = entry.getQuantity();
                    dialog.dialog.dispose();
                }
            }
        }

    }

    public void mouseReleased(MouseEvent e) {

    }
}
