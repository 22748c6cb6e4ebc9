/*
 * Handles the second recipe pass: lines with a non-zero type, where the ingredient is itself a
 * product found by barcode. The ingredient is added to the recipe of the product whose barcode is
 * in the first field.
 */
package ro.ixsanix.restaurant.imports.nessus;

import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Utils;

class IngredientRecipeLineHandler implements LineHandler {
	final NessusImporter importer;

	IngredientRecipeLineHandler(final NessusImporter importer) {
		this.importer = importer;
	}

	@Override
	public void handleLine(final String line) throws SQLException {
		// A line with fewer than five fields, or a non-numeric quantity or type, throws a runtime
		// exception; NessusImporter then rolls back the whole recipe pass and rethrows it.
		Vector<String> elements = Utils.splitString(line, '|');
		String recipeName = elements.get(0);
		String ingredientRecipeName = elements.get(1);
		String quantityString = elements.get(2);
		String typeString = elements.get(4);
		float quantity = Float.parseFloat(quantityString);
		int type = Integer.parseInt(typeString);
		if (type != 0) {
			System.out.println("Line: " + line);
			// A line whose recipe barcode matches no product is skipped without a message.
			Product product = NomeclaturaLogic.getInstance().getProductByCodBareNoCommit(recipeName);
			if (product != null) {
				int idReteta = RestLogic.getInstance().getIdRetetaNoCommit(product.getId());
				if (idReteta > 0) {
					Product ingredientProduct = NomeclaturaLogic.getInstance().getProductByCodBareNoCommit(ingredientRecipeName);
					if (ingredientProduct != null) {
						// Passes the recipe id, -1, the ingredient product's id, the quantity and
						// both product names.
						RestLogic.getInstance().addIngredientToProduct(idReteta, -1, ingredientProduct.getId(), quantity, ingredientProduct.getName(), product.getName());
					} else {
						System.out.println("Gasit reteta la produs neadaugat : " + recipeName + " ingredient : " + ingredientRecipeName);
					}
				} else {
					System.out.println("Gasit reteta la produs neadaugat : " + recipeName + " ingredient : " + ingredientRecipeName);
				}
			}
		}
	}
}
