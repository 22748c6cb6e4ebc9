/*
 * Reloads the recipes table for the panel's current section whenever product data change.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import ro.ixsanix.utils.EventListener;

 class RecipesProductsDataListener implements EventListener {

	RecipesProductsDataListener(RecipesPanel aRecipesPanel) {
		recipesPanel = aRecipesPanel;
	}

	public void dataChanged() {
		// The two -1 arguments go to getRecipesForCategory with the section id, the same query
		// used after a transform.
		recipesPanel._tableModel.refresh(recipesPanel.logic
				.getRecipesForCategory(recipesPanel._sectie.getId(), -1
						, -1));
	}

	/**
	 * A fixed name that identifies this listener.
	 */
	public String getName() {
		return "RecipesPanelProducts";
	}

	private RecipesPanel recipesPanel;
}
