/*
 * Previews the recipe in the popup's row by passing its product id to RestLogic, then hides the
 * popup.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import ro.ixsanix.restaurant.logic.RestLogic;

class PreviewRecipeListener2 implements ActionListener {

	PreviewRecipeListener2(
			RecipesPopupMouseListener aPopupListener, int aRow, JPopupMenu aPopup) {
		popupListener = aPopupListener;
		row = aRow;
		popupMenu = aPopup;
	}

	public void actionPerformed(ActionEvent event) {
		// The row was fixed when the popup opened, so it is read from the table model at the
		// moment the item is chosen.
		RecipeEntry tmpRecipeEntry = (RecipeEntry) popupListener.recipesPanel._tableModel.getObjectAt(row);
		RestLogic.getInstance().previewReteta(tmpRecipeEntry.getIdProdus());
		popupMenu.setVisible(false);
	}

	private RecipesPopupMouseListener popupListener;

	private int row;
	
	private JPopupMenu popupMenu;
}
