/*
 * Turns the recipe in the popup's row into a finished product after the user confirms. The change
 * is made through the recipes logic using both the recipe id and the product id. The table is then
 * reloaded for the current section.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class TransformIntoFinishedProductListener implements ActionListener {

	TransformIntoFinishedProductListener(
			RecipesPopupMouseListener aPopupListener, int aRow, JPopupMenu aPopup) {
		popupListener = aPopupListener;
		row = aRow;
		popupMenu = aPopup;
	}

	public void actionPerformed(ActionEvent event) {
		
		// Declining the dialog leaves the recipe, the table and this listener's popup untouched.
		if(DialogUtils.confirmDialog(popupListener.recipesPanel.parent,LangRoAll.transformamInProdusFinit ,LangRoAll.confirmare)){
			RecipeEntry tmpRecipeEntry = (RecipeEntry) popupListener.recipesPanel._tableModel.getObjectAt(row);
			popupListener.recipesPanel.logic.transformaRetetaInProdusFinit(tmpRecipeEntry.getIdReteta(), tmpRecipeEntry.getIdProdus());
			popupMenu.setVisible(false);
			// Reuses the section query from RecipesProductsDataListener, so the table shows the
			// recipe's new state.
			popupListener.recipesPanel._tableModel.refresh(popupListener.recipesPanel.logic.getRecipesForCategory(popupListener.recipesPanel._sectie.getId(), -1, -1));	
		}
	}

	private RecipesPopupMouseListener popupListener;

	private int row;
	
	private JPopupMenu popupMenu;
}
