/*
 * Handles a popup menu's print action by taking the recipe entry at the table row stored when the
 * listener was built, passing its product id to the shared logic instance for printing, then
 * hiding the menu.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import ro.ixsanix.restaurant.logic.RestLogic;

/**
 * Listener for printing a recipe.
 */
class PrintRecipeListener implements ActionListener {
	final int row;
	final RecipesPopupMouseListener owner;
	final JPopupMenu popupMenu;

	PrintRecipeListener(RecipesPopupMouseListener owner, int row, JPopupMenu popupMenu) {
		this.owner = owner;
		this.row = row;
		this.popupMenu = popupMenu;
	}


	public void actionPerformed(ActionEvent e) {
		// The row index is fixed at construction rather than read at click time.
		RecipeEntry rcpSel = (RecipeEntry) owner.recipesPanel._tableModel.getObjectAt(row);
		RestLogic.getInstance().printReteta(rcpSel.getIdProdus());
		popupMenu.setVisible(false);
	}
}
