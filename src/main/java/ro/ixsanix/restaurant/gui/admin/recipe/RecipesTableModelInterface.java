/*
 * Maps RecipeEntry rows to four cells: category, name, price and the internal-use flag. Only the
 * flag in column 3 is editable. Editing it saves the change on the product itself.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.util.Vector;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.utils.gui.table.TmInterface;

class RecipesTableModelInterface implements TmInterface {

	RecipesTableModelInterface(RecipesPanel aRecipesPanel) {
		recipesPanel = aRecipesPanel;
	}

	public void setValueAt(Object aObject, int r, int c, Vector aData) {
		if (c == 3) {
			RecipeEntry tmpRecipe = (RecipeEntry) aData.elementAt(r);
			// The product is loaded fresh, so only its internal-use flag changes.
			Product tmpProduct = NomeclaturaLogic.getInstance().getProductById(
					tmpRecipe.getIdProdus());
			tmpProduct.setUzIntern(((Boolean) aObject).booleanValue());
			
			// The update keeps the recipe's price and the attributes currently stored for the
			// product. The RecipeEntry in the vector is not changed here.
			NomeclaturaLogic.getInstance().updateProduct(tmpProduct, tmpRecipe.getPret()
					, NomeclaturaLogic.getInstance().getProductAttributes(tmpProduct.getId()));

			// Tells the recipes logic that a recipe product was modified once the product update
			// has run.
			recipesPanel.logic.modifiedRetetaProduct();
		}
	}

	public boolean isCellEditable(int r, int c) {
		if (c == 3)
			return true;
		return false;
	}

	public Object getValueAt(int r, int c, Vector aData) {
		RecipeEntry tmpRecipe = (RecipeEntry) aData.elementAt(r);
		switch (c) {
		case 0:
			return tmpRecipe.getCategorie();
		case 1:
			return tmpRecipe.getDenumire();
		case 2:
			return tmpRecipe.getPret();
		case 3:
			// A Boolean is returned so the table can draw this column as a checkbox.
			return new Boolean(tmpRecipe.isUzIntern());
		}
		return null;
	}

	private RecipesPanel recipesPanel;
}
