/*
 * Listener that reloads the AddRecipePanel ingredient combo from StockLogic's power-search stock
 * list whenever it is told that data changed.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.EventListener;

class IngredientsRefreshListener implements EventListener {
	final AddRecipePanel recipePanel;

	IngredientsRefreshListener(AddRecipePanel recipePanel) {
		this.recipePanel = recipePanel;
	}

	public void dataChanged() {
		recipePanel.ingredientsComboModel.refresh(StockLogic.getInstance().getPowerSearchStocks());
	}

	/**
	 * Fixed name that identifies this listener by its string.
	 */
	public String getName() {
		return "AddRecipePanelIngredients";
	}
}
