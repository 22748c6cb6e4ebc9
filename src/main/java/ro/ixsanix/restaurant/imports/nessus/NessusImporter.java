/*
 * Imports products and recipes from two pipe-separated text files. Products are read and committed
 * first. The recipes file is then read twice in one transaction: StockRecipeLineHandler links
 * stock items to products, and IngredientRecipeLineHandler links products used as ingredients. The
 * ConnectionPool singleton's connection is committed, rolled back and released around each of the
 * two phases.
 */
package ro.ixsanix.restaurant.imports.nessus;

import java.awt.Color;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;

public class NessusImporter {
	/**
	 * The first entry of the VAT list, read when the importer is constructed, becomes the VAT of
	 * every category importProducts creates.
	 */
	Tva defaultTva = TvaLogic.getInstance().getTvas().get(0);

	/**
	 * When the product phase fails with an SQLException, it is logged and rolled back, but the
	 * recipe phase still runs. A runtime exception is rolled back and rethrown, so the recipe
	 * phase is skipped.
	 */
	public void importNessus(String productsFile, String recipesFile) {
		try {
			importProducts(productsFile);
			ConnectionPool.getInstance().commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			rollBack();
		} catch (RuntimeException e) {
			rollBack();
			throw e;
		} finally {
			ConnectionPool.getInstance().releaseConnection();
		}
		try {
			StockRecipeLineHandler stockRecipeHandler = new StockRecipeLineHandler(this);
			IngredientRecipeLineHandler ingredientRecipeHandler = new IngredientRecipeLineHandler(this);
			// The stock pass runs before the ingredient pass. Both passes read the whole file and
			// share one transaction, so a failure in the second also undoes the first.
			feedLines(recipesFile, stockRecipeHandler);
			feedLines(recipesFile, ingredientRecipeHandler);
			ConnectionPool.getInstance().commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			rollBack();
		} catch (RuntimeException e) {
			rollBack();
			throw e;
		} finally {
			ConnectionPool.getInstance().releaseConnection();
		}
	}

	/** Rolls the import's transaction back; a failing rollback is only logged. */
	private void rollBack() {
		try {
			ConnectionPool.getInstance().rollBack();
		} catch (SQLException e1) {
			Logger.logException(this, e1);
		}
	}

	/**
	 * An I/O error is only logged and ends the pass, so lines handled before it stay in the
	 * transaction; SQL errors from a handler propagate to the caller.
	 */
	private void feedLines(String recipesFile, LineHandler lineHandler) throws SQLException {
		try {
			LineNumberReader lineReader = new LineNumberReader(new FileReader(recipesFile));
			String line = lineReader.readLine();
			while (line != null) {
				if (Validators.correctString(line)) {
					lineHandler.handleLine(line);
				}
				line = lineReader.readLine();
			}
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	/**
	 * Each line reads barcode|name|subcategory|category|price, where the file's category becomes a
	 * section and its subcategory becomes a category.
	 */
	private void importProducts(String productsFile) throws SQLException {
		try {
			LineNumberReader lineReader = new LineNumberReader(new FileReader(productsFile));
			String line = lineReader.readLine();
			while (line != null) {
				if (Validators.correctString(line)) {
					Vector<String> elements = Utils.splitString(line, '|');
					String bareCod = elements.get(0);
					String name = elements.get(1);
					String subcategory = elements.get(2);
					String category = elements.get(3);
					String price = elements.get(4);
					int idSectie = -1;
					int idCategorie = -1;

					Sectie sectie = NomeclaturaLogic.getInstance().getSectieByNameNoCommit(category);
					if (sectie == null) {
						idSectie = NomeclaturaLogic.getInstance().addSectieNoCommit(category, "", "");
					} else {
						idSectie = sectie.getId();
					}

					Categorie categorie = NomeclaturaLogic.getInstance().getCategoryByNameNoCommit(subcategory);
					if (categorie == null) {
						// The new category takes the section id, as text, as its code.
						categorie = NomeclaturaLogic.getInstance().newCategoryNoCommit(idSectie, subcategory, Color.WHITE.getRGB(), idSectie + "", defaultTva.getId(), false, 0);
					}
					idCategorie = categorie.getId();
					// The price needs a dot decimal separator; anything else throws
					// NumberFormatException, and importNessus rolls back and rethrows it.
					float pretF = Float.parseFloat(price);
					// No existing product is looked up first; each line creates a product with the
					// next product code, using the file's barcode.
					int idProdus = NomeclaturaLogic.getInstance().getNextProductCodeNoCommit();
					RestLogic.getInstance().newRetetaProductNoCommit(idCategorie, name, pretF, new Vector<>(), idProdus, bareCod, name, name, "", "", "", false, true, false, new Vector<>(), null);
				}
				line = lineReader.readLine();
			}
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}
}
