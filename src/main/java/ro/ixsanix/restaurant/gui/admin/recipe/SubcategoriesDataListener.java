/*
 * Rebuilds the editor's subcategory combo whenever subcategory data change.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import ro.ixsanix.utils.EventListener;

class SubcategoriesDataListener implements EventListener {

	SubcategoriesDataListener(AddRecipePanel aAddRecipePanel) {
		addRecipePanel = aAddRecipePanel;
	}

	public void dataChanged() {
		addRecipePanel.rebuildSubcategoriesCombo();
	}

	/**
	 * A fixed name that identifies this listener.
	 */
	public String getName() {
		return "AddRecipePanelSubcategories";
	}

	private AddRecipePanel addRecipePanel;
}
