/*
 * Imports recipes from a spreadsheet, acting on each cell as it is read. Column 0 finds or creates
 * a category, and column 1 creates a new recipe product in the current category. Column 4 starts
 * an ingredient and column 10 gives its quantity. On column 11 (the unit), the ingredient is found
 * or created in stock and attached to the current recipe. Category, recipe and pending ingredient
 * persist across rows until a later cell replaces them, so recipe rows must follow their category
 * and ingredients must follow their recipe. The line and sheet callbacks do nothing.
 */
package ro.ixsanix.restaurant.logic;

import java.awt.Color;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.excel.ExcelImportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.units.UnitsLogic;

class RecipeExcelImporter implements ExcelImportInterface {
	final RestLogic restLogic;
	/**
	 * Fixed at 1; every category created here goes into section 1.
	 */
	int sectionId;
	int categoryId;
	int recipeProductId;
	boolean inIngredient;
	String ingredientName;
	String ingredientQuantity;
	String ingredientNote;
	
	RecipeExcelImporter(RestLogic _restLogic) {
		restLogic = _restLogic;

		sectionId = 1;
		categoryId = -1;
		recipeProductId = -1;

		ingredientName = "";
		ingredientQuantity = "";
		ingredientNote = "";
	}

	public void sheetEnd(String sheetName) {
	}

	public void lineEnd() {
	}

	public void lineStart() {
	}

	public void sheetStart(String sheetName) {
	}

	public void valueRead(int i, int j, String value) {
		// Blank cells return before the switch, so they neither change nor reset the current
		// category, recipe or pending ingredient.
		if(!Validators.correctString(value)) {
			return;
		}

		switch (j) {
		case 0: { // categorie
			System.out.println("Am gasit categoria : " + value);
			// gaseste categoria sau fa-o
			Categorie cat = restLogic.nomenclaturaLogic.getCategoryByName(value);
			if (cat == null) {
				// New categories take the first TVA in the list, so that list must not be empty.
				Tva currentTva = TvaLogic.getInstance().getTvas().elementAt(0);
				categoryId = restLogic.nomenclaturaLogic.newCategory(sectionId, value, Color.WHITE.getRGB(), sectionId
						+ "", currentTva.getId(), false, 0);
			} else {
				categoryId = cat.getId();
			}
		}
			break;
		case 1: { // reteta
			System.out.println("\tAm gasit reteta : " + value);
			// totul despre produs se inlocuieste cu valoarea retetei

			// adauga reteta noua
			int codPrus = restLogic.nomenclaturaLogic.getNextProductCode();
			
			this.recipeProductId = restLogic.newRetetaProduct(categoryId, value, 0, new Vector(), codPrus, codPrus
					+ "", value, value, "", "", "", false, true, false, new Vector(),null);
		}
			break;

		case 4: { // ingredient
			System.out.print("\t\tAm gasit ingredientul : " + value);
			inIngredient = true;
			ingredientName = value;
		}
			break;
			
		case 10: {// cantitate
			if (inIngredient) {
				System.out.print(" = " + value );
				ingredientQuantity = value;
			}
		}break;
			
		// Only a unit cell that follows an ingredient cell adds anything; the reset below runs for
		// every non-blank unit cell.
		case 11: {// UM
			if (inIngredient) {
				System.out.print(" " + value + "\n");

				int unitId = -1;
				String um = value;
				float qd = 1;
				
				// Grams and millilitres are stored in kg and l. For example, "250" with "GR"
				// becomes 250 / 1000 = 0.25 kg; "BUC" maps to "buc", and any other unit name is
				// used as written.
				if(value.equalsIgnoreCase("GR")) {
					um = "kg";
					qd = 1000f;
				} else if(value.equalsIgnoreCase("ML")) {
					um = "l";
					qd = 1000f;
				} else if(value.equalsIgnoreCase("BUC")) {
					um = "buc";
				}						
				
				Unit unit = UnitsLogic.getInstance().getUnitByName(um);
				
				int stockId = -1;
				
				// gaseste produsul din stocuri
				Stock stock = restLogic.stockLogic.getStockByName(ingredientName);
				// Ingredients are matched to stock items by name; a missing one is created with
				// the unit resolved above.
				if (stock == null) {
					stockId = restLogic.stockLogic.addStock(ingredientName, unit.getId(),
							0, 0, -1, true);
				} else {
					stockId = stock.getId();
				}

				// A decimal comma is read as a point; a blank or non-numeric quantity skips the
				// ingredient.
				float quantity = Float.NaN;
				try {
					quantity = Float.parseFloat(ingredientQuantity.replace(',', '.')) / qd ;
				} catch (NumberFormatException e) {
					System.out.println("\t\tCantitate invalida : " + ingredientQuantity);
				}
				
				// adauga ingredientul la reteta
				if (!Float.isNaN(quantity)) {
					// The recipe id is looked up from the current recipe product each time, so
					// ingredients attach to the last recipe created.
					int idReteta = restLogic.getIdReteta(recipeProductId);
					restLogic.addIngredientToProduct(idReteta, stockId, -1, quantity, ingredientName,ingredientNote);
				}
			}

			// reset
			inIngredient = false;
			ingredientName = "";
			ingredientQuantity = "";
		}
		}
		
	}

}
