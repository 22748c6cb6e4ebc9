/*
 * Runs the edit item of the ingredients popup by taking the chosen ingredient out of the recipe
 * and loading its values back into the entry fields, so it can be changed and added again. A saved
 * product loses the ingredient through the panel's logic and its list is reloaded; otherwise only
 * the table model is changed. A stock ingredient refills the stock fields, while an ingredient
 * with no positive stock id refills the product fields.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.base.NewRecipeEntry;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Utils;

class EditIngredientListener implements ActionListener {

	EditIngredientListener(IngredientsPopupMouseListener aPopupListener,
			int aRow, JPopupMenu aPopup) {
		popupListener = aPopupListener;
		row = aRow;
		popupMenu = aPopup;
	}

	public void actionPerformed(ActionEvent event) {
		// The entry is read before removal, so its id, name, quantity and unit are still available
		// below.
		NewRecipeEntry tmpRecipeEntry = (NewRecipeEntry) popupListener.addRecipePanel
				._ingredientsListTableModel.getIngredientAtRow(row);
		if (popupListener.addRecipePanel._product != null) {
			// The removal is keyed by product name and by the entry's id, name and quantity.
			popupListener.addRecipePanel.logic.removeIngredientFromProduct(popupListener.addRecipePanel._product
					.getName(), tmpRecipeEntry.getId(), tmpRecipeEntry.getName(),
					tmpRecipeEntry.getQuantity());
			popupListener.addRecipePanel.refreshIngredients();
		} else {
			popupListener.addRecipePanel._ingredientsListTableModel.removeIngredient(tmpRecipeEntry);
		}

		popupListener.addRecipePanel._ingredientsListTableModel.fireTableDataChanged();

		// A positive stock id marks a stock ingredient; zero or a negative id is treated as a
		// product ingredient.
		if (tmpRecipeEntry.getIdStock() > 0) {
			Stock tmpStock = StockLogic.getInstance().getStockById(
					tmpRecipeEntry.getIdStock());
			// The matching Stock is looked up from the stock logic, so the combo selects the
			// object it shows rather than the entry itself.
			popupListener.addRecipePanel.ingredient.setSelectedItem(tmpStock);
			popupListener.addRecipePanel.ingredient.setText(tmpRecipeEntry.getName());
			popupListener.addRecipePanel.ingredient.selectAllText();
			// The unit is restored from the entry, because AddStockIngredientListener reads it
			// back from this field when the ingredient is added again.
			popupListener.addRecipePanel.unitValue.setText(tmpRecipeEntry.getUm());
			popupListener.addRecipePanel.quantity.setText(Utils
					.getString6Decimals(tmpRecipeEntry.getQuantity()));
			popupListener.addRecipePanel.quantity.select(0, tmpRecipeEntry.getName()
					.length());
			popupListener.addRecipePanel.ingredient.requestFocus();
		} else {
			Product tmpProduct = NomeclaturaLogic.getInstance().getProductById(
					tmpRecipeEntry.getIdProduct());
			// Product ingredients restore no unit, since AddProductIngredientListener always adds
			// them in pieces.
			popupListener.addRecipePanel.produse.setSelectedItem(tmpProduct);

			popupListener.addRecipePanel.prodQuantity.setText(Utils
					.getString6Decimals(tmpRecipeEntry.getQuantity()));
			popupListener.addRecipePanel.prodQuantity.select(0, tmpRecipeEntry.getName()
					.length());
			popupListener.addRecipePanel.prodQuantity.requestFocus();

		}

		// Hides the menu explicitly once the fields are filled.
		popupMenu.setVisible(false);
	}

	private IngredientsPopupMouseListener popupListener;

	private int row;

	private JPopupMenu popupMenu;
}
