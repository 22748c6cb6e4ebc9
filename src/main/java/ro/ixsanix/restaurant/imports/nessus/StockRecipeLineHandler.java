/*
 * Handles the first recipe pass: lines with type 0, where the ingredient is a stock item named in
 * the second field. The handler finds or creates the stock item, along with its unit when the item
 * is new. It then adds one entry with the line's quantity to the recipe of the product whose
 * barcode is in the first field.
 */
package ro.ixsanix.restaurant.imports.nessus;

import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.base.NewRecipeEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.units.UnitsLogic;

class StockRecipeLineHandler implements LineHandler {
	final NessusImporter importer;

	StockRecipeLineHandler(final NessusImporter importer) {
		this.importer = importer;
	}

	@Override
	public void handleLine(final String line) throws SQLException {
		Vector<String> elements = Utils.splitString(line, '|');
		String recipeName = elements.get(0);
		String ingredientName = elements.get(1);
		String quantityString = elements.get(2);
		String unitName = elements.get(3);
		String typeString = elements.get(4);
		// Both numbers are parsed before the type is checked, so a malformed line of any type
		// throws here and ends the pass.
		float quantity = Float.parseFloat(quantityString);
		int type = Integer.parseInt(typeString);
		if (type == 0) {
			Stock stock = StockLogic.getInstance().getStockByNameNoCommit(ingredientName);
			int idStock = -1;
			if (stock == null) {
				int idUnit = -1;
				// The unit is looked up only for new stock items; an existing item keeps its unit
				// whatever the line says.
				Unit unit = UnitsLogic.getInstance().getUnitByNameNoCommit(unitName);
				if (unit == null) {
					idUnit = UnitsLogic.getInstance().addUnitNoCommit(unitName);
				} else {
					idUnit = unit.getId();
				}
				// A new stock item is created before the product is looked up, so a line for an
				// unknown barcode still leaves its stock item and unit behind.
				idStock = StockLogic.getInstance().addStockNoCommit(ingredientName, idUnit, 0.0f, 0.0f, 0.0f, true);
			} else {
				idStock = stock.getId();
			}
			// The recipe call takes a vector, so the single entry for this line is wrapped in one.
			Vector<NewRecipeEntry> vector  = new Vector<>();
			NewRecipeEntry entry = new NewRecipeEntry();
			entry.setIdStock(idStock);
			entry.setQuantity(quantity);
			vector.add(entry);
			Product product = NomeclaturaLogic.getInstance().getProductByCodBareNoCommit(recipeName);
			// A barcode that matches no product is skipped without a message, while a product
			// without a recipe is reported.
			if (product != null) {
				int idReteta = RestLogic.getInstance().getIdRetetaNoCommit(product.getId());
				if (idReteta > 0) {
					RestLogic.getInstance().addItemsToRetetaProductNoCommit(idReteta, vector);
				} else {
					System.out.println("Gasit reteta la produs neadaugat : " + recipeName + " ingredient : " + ingredientName);
				}
			}
		}
	}
}
