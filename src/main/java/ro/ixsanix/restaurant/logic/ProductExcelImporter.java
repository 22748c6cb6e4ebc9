/*
 * Imports the product list from spreadsheet rows. valueRead stores cells from columns 0 to 5 in
 * fields: section, category, numeric code, code, name and price. lineEnd, called after a row,
 * makes sure the section, category and product exist by name, creating any that are missing, and
 * then clears the fields. valueRead must deliver a row's cells before that row's lineEnd. A row
 * missing any of the four text fields is skipped, and a product whose name already exists is left
 * unchanged.
 */
package ro.ixsanix.restaurant.logic;

import java.awt.Color;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.utils.excel.ExcelImportInterface;
import ro.ixsanix.utils.gui.Validators;

// aceasta importa lista produselor
class ProductExcelImporter implements ExcelImportInterface {
	String sectionName;
	String categoryName;
	String productCode;
	/**
	 * Numeric product code from column 2, replaced by the next free code when the cell is not an
	 * integer or is already used.
	 */
	int productCod;
	String productName;
	float productPrice;
	int defaultUnit;
	final RestLogic restLogic;
	
	ProductExcelImporter(RestLogic _restLogic) {
		restLogic = _restLogic;

		sectionName = "";
		categoryName = "";
		productCode = "";
		productName = "";
		defaultUnit = 1;
	}

	public void sheetEnd(String sheetName) {
	}

	public void lineEnd() {
		// randurile incomplete sunt sarite
		if (Validators.correctString(sectionName) && Validators.correctString(categoryName)
				&& Validators.correctString(productCode) && Validators.correctString(productName)) {

			Sectie sectie = null;
			// Looks the section up by name, adds it when absent and looks again, so the section
			// used below is the stored record with its id and code.
			while (sectie == null) {
				// gaseste sectia intai
				sectie = restLogic.nomenclaturaLogic.getSectieByName(sectionName);
				if (sectie == null) {
					// adauga sectia
					restLogic.nomenclaturaLogic.addSectie(sectionName, "", ""); 
				}
			}

			Categorie category = null;
			while (category == null) {
				// gaseste categoria
				category = restLogic.nomenclaturaLogic.getCategoryByName(categoryName);
				if (category == null) {
					// adauga categoria
					restLogic.nomenclaturaLogic.newCategory(sectie.getId(), categoryName, Color.WHITE.getRGB(), sectie
							.getCod()
							+ "", 1, false,0);
				}
			}
			Product prod = null;
			while (prod == null) {
				// gaseste produsul
				prod = restLogic.nomenclaturaLogic.getProductByName(productName);
				if (prod == null) {
					// adauga produsul
					restLogic.newRetetaProduct(category.getId(), productName, productPrice, new Vector(), productCod,
							productCode, productName, productName, "", "", "", false, true, false, new Vector(),null);
				}
			}
		}
		
		// Cleared after every row, skipped or not; a row with no column 2 cell keeps a numeric
		// code of 0.
		sectionName = categoryName = productCode = productName = "";
		productCod = 0;
		productPrice = 0;

	}

	public void lineStart() {
	}

	public void sheetStart(String sheetName) {

	}

	public void valueRead(int i, int j, String value) {
		switch (j) {
		case 0: { // section
			sectionName = value;
			
		}
			break;
		case 1: { // category
			categoryName = value;
		}
			break;
		case 2: { // codul
			// For example, a cell "15" when product 15 already exists, or a cell "abc", both take
			// getNextProductCode() instead.
			if (Validators.correctInteger(value)) {
				productCod = Integer.parseInt(value);
				
				Product p2 = restLogic.nomenclaturaLogic.getProductByCod(productCod);

				if (p2 != null) {
					productCod = restLogic.nomenclaturaLogic.getNextProductCode();
				}
				
			} else {
				productCod = restLogic.nomenclaturaLogic.getNextProductCode();
			}
		}
			break;
		case 3: {
			productCode = value;
		}
			break;
		case 4: {
			productName = value;
		}
			break;
		case 5: { // price
			// A decimal comma is accepted, so "12,50" becomes "12.50" and parses to 12.5; anything
			// still not a valid float gives price 0.
			value = value.replaceAll(",", ".");
			if (Validators.correctFloat(value)) {
				productPrice = Float.parseFloat(value);
			} else {
				productPrice = 0;
			}
		}
			break;

		}

	}
}
