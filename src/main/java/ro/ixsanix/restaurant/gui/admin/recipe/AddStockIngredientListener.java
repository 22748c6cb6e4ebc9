/*
 * Handles the button that adds a stock item as an ingredient, using the selected stock and the
 * typed quantity. A saved product gets the ingredient stored through the panel's logic, followed
 * by a reload of the list. Otherwise the ingredient is kept only in the table model, with the unit
 * shown in the unit field.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.stocks.Stock;

class AddStockIngredientListener implements ActionListener {

	AddStockIngredientListener(AddRecipePanel aAddRecipePanel) {
		addRecipePanel = aAddRecipePanel;
	}

	public void actionPerformed(ActionEvent event) {

		Stock tmpStock = (Stock) addRecipePanel.ingredient.getSelectedItem();
		String tmpS = addRecipePanel.quantity.getText();
		// Only emptiness is checked here; malformed numbers reach parseFloat and are handled by
		// the NumberFormatException branch.
		if (tmpStock != null && tmpS != null && tmpS.length() > 0) {
			try {
				float tmpF = Float.parseFloat(tmpS);

				if(addRecipePanel._product != null){
					int  tmpIdReteta = addRecipePanel.logic.getIdReteta(addRecipePanel._product.getId());
					// The -1 takes the product-id slot, the mirror of
					// AddProductIngredientListener, which puts -1 where the stock id goes.
					addRecipePanel.logic.addIngredientToProduct(tmpIdReteta,tmpStock.getId(),-1, tmpF, tmpStock.getLabel(), addRecipePanel._product.getName());
					// Trebuie sa facem
					// refresh la lista in permanenta
					// aduind in baza de date
					addRecipePanel.refreshIngredients();
				}else{
					addRecipePanel._ingredientsListTableModel.addIngredient(
							tmpStock.getId(),
							tmpF,
							tmpStock.getLabel(),
							addRecipePanel.unitValue.getText());
				}
				addRecipePanel._ingredientsListTableModel.fireTableDataChanged();
				// Focus and full selection return to the ingredient field, so the next stock name
				// can be typed straight over the old one.
				addRecipePanel.ingredient.requestFocus();
				addRecipePanel.ingredient.selectAllText();
			} catch (NumberFormatException e) {
				addRecipePanel.quantity.requestFocus();
			} finally {
				// Clears the quantity on success and on a parse failure alike.
				addRecipePanel.quantity.setText("");
			}
		}
	}

	private AddRecipePanel addRecipePanel;
}
