/*
 * Opens the editor for the recipe in the popup's row, after recording that row on the recipes
 * panel.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

class EditRecipeListener implements ActionListener {

	EditRecipeListener(
			RecipesPopupMouseListener aPopupListener, int aRow, JPopupMenu aPopup) {
		popupListener = aPopupListener;
		row = aRow;
		popupMenu = aPopup;
	}

	public void actionPerformed(ActionEvent event) {
		// Stores the row on the panel before editRecipe runs, so the panel knows which table row
		// the edit started from.
		popupListener.recipesPanel.currentRaw = row;
		RecipeEntry tmpRecipeEntry = (RecipeEntry) popupListener.recipesPanel._tableModel
				.getObjectAt(row);
		// Only the product id is passed on, and the editor works from that id.
		popupListener.recipesPanel.editRecipe(tmpRecipeEntry.getIdProdus());

		popupMenu.setVisible(false);
	}

	private RecipesPopupMouseListener popupListener;

	private int row;

	private JPopupMenu popupMenu;
}
