/*
 * Receives a workbook cell by cell and turns each data row into nomenclature and recipe records.
 * valueRead stores the cells of the current row in fields by column: section, category, product,
 * price, ingredient flag, stock name, quantity and unit. lineEnd then finds or creates the
 * section, category, product, unit and stock item, adds one recipe item, commits and resets the
 * fields for the next row. Every row therefore runs in its own transaction on the importer's
 * connection pool, and the cells of a row must all arrive before its lineEnd.
 */
package ro.ixsanix.restaurant.imports.csv;

import java.awt.Color;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.excel.ExcelImportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.units.UnitsLogic;

class RetetarExcelReader implements ExcelImportInterface {

	/**
	 * The fields from here to unitName hold the cells of the row being read; lineEnd uses them and
	 * then clears them.
	 */
	String sectionName;
	String categoryName;
	String productName;
	float price;
	boolean isIngredient;
	float quantity;
	String stockName;
	String unitName;

	/**
	 * VAT id given to every category this reader creates; the constructor fixes it at 1.
	 */
	int tvaId;

	final NomeclaturaLogic nomenclatura;
	final RestLogic restLogic;
	final StockLogic stockLogic;
	/**
	 * Held only for its connection pool.
	 */
	final CsvRetetarImporter importer;

	RetetarExcelReader(final CsvRetetarImporter importer, final NomeclaturaLogic nomenclatura,
			final RestLogic restLogic, final StockLogic stockLogic) {

		this.importer = importer;
		this.nomenclatura = nomenclatura;
		this.restLogic = restLogic;
		this.stockLogic = stockLogic;
		this.sectionName = "";
		this.categoryName = "";
		this.productName = "";
		// Price starts at -1 here but lineEnd resets it to 0, so a row without a price cell gets
		// -1 only before the first lineEnd.
		this.price = -1;
		this.isIngredient = false;
		this.quantity = -1;
		this.stockName = "";
		this.unitName = "";
		this.tvaId = 1;
	}

	@Override
	public void sheetEnd(String name) {

	}

	@Override
	public void lineEnd() {
		// A row needs non-blank section, category and product names; otherwise nothing is written
		// and the fields are only reset.
		if (Validators.correctString(sectionName)) {
			if (Validators.correctString(categoryName)) {
				if (Validators.correctString(productName)) {
					try {
						Sectie section = null;
						Product product = null;
						Categorie category = null;
						// Looks the section up, creates it when missing, then looks again; the
						// loop ends only once the lookup on the same uncommitted connection finds
						// it.
						while (section == null) {
							section = nomenclatura.getSectieByNameNoCommit(sectionName);
							if (section == null) {
								nomenclatura.addSectieNoCommit(sectionName, "", "");
							}
						}
						while (category == null) {
							category = nomenclatura.getCategoryByNameNoCommit(categoryName);
							if (category == null) {
								// The new category uses the section's code as its code string,
								// white as its colour and tvaId as its VAT.
								nomenclatura.newCategoryNoCommit(section.getId(), categoryName,
										Color.WHITE.getRGB(), section.getCod() + "", tvaId, false,
										0);
							}
						}
						// Rows flagged as ingredients stop after the section and category are
						// ensured.
						if (!isIngredient) {
							int idProduct = -1;
							// An existing product yields its recipe id; a product without a recipe
							// gives an id of 0 or less, so no item is added for that row.
							// Otherwise a new product is created, and result[1] is taken as its
							// recipe id.
							while (idProduct <= 0) {
								// an existing product with the same name is reused
								product = nomenclatura.getProductByNameNoCommit(productName, -1);
								if (product != null) {
									idProduct = restLogic.getIdRetetaNoCommit(product.getId());
									break;
								}
								// The next product code serves both as the numeric code and, as
								// text, as the second code argument.
								int productCode = nomenclatura.getNextProductCodeNoCommit();
								int[] result = restLogic.newRetetaProductNoCommit(category.getId(), productName, price,
										new Vector<>(), productCode, productCode + "",
										productName, productName, "", "", "", false, true, false, new Vector<>(), null);
								idProduct = result[1];
							}
							if (idProduct > 0) {
								// A recipe item needs a stock name and a quantity of at least 0;
								// quantity stays -1 when its cell is missing or not a number, so
								// such rows add no item.
								if (Validators.correctString(stockName)) {
									if (quantity >= 0) {
										int idUnit = -1;
										while (idUnit <= 0) {
											Unit unit = UnitsLogic.getInstance().getUnitByNameNoCommit(unitName);
											if (unit == null) {
												idUnit = UnitsLogic.getInstance().addUnitNoCommit(unitName);
											} else {
												idUnit = unit.getId();
											}
										}
										int idStock = -1;
										while (idStock <= 0) {
											Stock stockItem = stockLogic.getStockByNameNoCommit(stockName);
											if (stockItem == null) {
												// A new stock item gets the row's unit, zeros for
												// the two numeric values and -1 for the third.
												idStock = stockLogic.addStockNoCommit(stockName, idUnit, 0, 0, -1, true);
											} else {
												idStock = stockItem.getId();
											}
										}
										restLogic.addRecipeItemNoCommit(idProduct, idStock, -1, quantity);
									}
								}
							}
						}
						// Committing per row means a failing row is rolled back without undoing
						// the rows committed before it.
						importer.connectionPool.commit();
					} catch (SQLException e) {
						Logger.logException(this, e);
						try {
							importer.connectionPool.rollBack();
						} catch (SQLException e1) {
							Logger.logException(this, e);
						}
					} finally {
						importer.connectionPool.releaseConnection();
					}
				}
			}
		}
		// Reset after every row, valid or not, so no value carries over into the next row.
		sectionName		=	"";
		categoryName	=	"";
		productName		=	"";
		price			=	0;
		isIngredient	=	false;
		quantity		=	-1;
		stockName		=	"";
		unitName		=	"";
	}

	@Override
	public void lineStart() {

	}

	@Override
	public void sheetStart(String name) {

	}

	@Override
	public void valueRead(int line, int column, String value) {
		// Row 0 is treated as a header and ignored.
		if (line == 0) {
			return;
		}
		switch (column) {
		case 0:
			sectionName = value;
			break;
		case 1:
			categoryName = value;
			break;
		case 2:
			productName = value;
			break;
		case 3:
			// A decimal comma is accepted: "12,50" becomes "12.50" and then 12.5; anything that is
			// not a float sets the price to 0.
			String floatString = value.replaceAll(",", ".");
			if (Validators.correctFloat(floatString)) {
				price = Float.parseFloat(floatString);
			} else {
				price = 0;
			}
			break;
		case 4:
			if (Validators.correctString(value)) {
				// Only "da", "true" or "1", in any letter case, mark the row as an ingredient; any
				// other value leaves the flag false.
				if (value.equalsIgnoreCase("da") || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1")) {
					isIngredient = true;
				}
			}
			break;
		case 5:
			if (Validators.correctString(value)) {
				stockName = value;
			}
			break;
		case 6:
			// Like price, the quantity cell accepts a decimal comma.
			String quantityString = value.replaceAll(",", ".");
			// An invalid quantity leaves the value already held, which is -1 after a reset.
			if (Validators.correctFloat(quantityString)) {
				quantity = Float.parseFloat(quantityString);
			}
			break;
		case 7:
			if (Validators.correctString(value)) {
				unitName = value;
			}
			break;
		}
	}

}
