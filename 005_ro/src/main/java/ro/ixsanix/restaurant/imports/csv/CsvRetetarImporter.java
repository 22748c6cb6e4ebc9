/*
 * Imports recipe ingredients into the product catalogue, either from a pipe-delimited text file or
 * from an Excel sheet. Callers reach the single instance through getInstance. Both import methods
 * use its ConnectionPool, doing lookups and inserts through the NoCommit calls of StockLogic,
 * NomeclaturaLogic, RestLogic and UnitsLogic, and commit once per handled line or row. Missing
 * stocks, units, sections and categories are created on the way, so an import can run against a
 * partly filled database. The text import only adds ingredients to existing products, while the
 * Excel import can also create the recipe products.
 */
package ro.ixsanix.restaurant.imports.csv;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.sql.SQLException;
import java.util.Vector;

import jxl.read.biff.BiffException;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.excel.ExcelImportInterface;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.units.UnitsLogic;

public class CsvRetetarImporter {

	/**
	 * Created lazily; getInstance is synchronized so that concurrent first calls still build only
	 * one object.
	 */
	private static CsvRetetarImporter instance;

	private ConnectionPool pool = ConnectionPool.getInstance();

	public static synchronized CsvRetetarImporter getInstance() {
		if (instance == null) {
			instance = new CsvRetetarImporter();
		}
		return instance;
	}

	private CsvRetetarImporter() {
	}

	/**
	 * Each line needs at least three fields: internal product code, ingredient (stock) name and
	 * quantity. A line with fewer fields, or with a field rejected by Validators.correctString, is
	 * skipped silently. A non-numeric code or quantity is logged with the line's zero-based index
	 * and then skipped. Any exception ends the import, rolls back what is uncommitted and is only
	 * logged, so the caller gets no failure signal. parent is passed on only when a product has to
	 * be turned into a recipe.
	 */
	public void importRetetar(String file, Component parent) {
		// Every stock created by the text import gets this unit. It is added if missing and then
		// read back, so u is the stored unit and idUm is its id.
		String um = "buc";
		Unit u = UnitsLogic.getInstance().getUnitByName(um);
		if (u == null) {
			UnitsLogic.getInstance().addUnit(um);
		}
		u = UnitsLogic.getInstance().getUnitByName(um);
		int idUm = u.getId();
		try {
			// Counts lines from 0 and is incremented on every path that reads the next line,
			// including each continue, so that warnings name the right line.
			int linuNumber = 0;
			LineNumberReader reader = new LineNumberReader(new FileReader(file));
			String line = reader.readLine();
			while (line != null) {
				Vector fields = Utils.splitStringKeepStructure(line, '|', ' ');
				if (fields.size() >= 3) {
					String codProdus = (String) fields.get(0);
					String ingredient = (String) fields.get(1);
					String cantitate = (String) fields.get(2);
					if (!Validators.correctString(codProdus) || !Validators.correctString(ingredient) || !Validators.correctString(cantitate)) {
						line = reader.readLine();
						linuNumber++;
						continue;
					}
					if (!Validators.correctInteger(codProdus)) {
						Logger.logWarning(this, " LINIA : "+linuNumber+" CodProdus nu este un numar");
						line = reader.readLine();
						linuNumber++;
						continue;
					}
					if (!Validators.correctDouble(cantitate)) {
						Logger.logWarning(this, " LINIA : "+linuNumber+" Cantitatea nu este un numar");
						line = reader.readLine();
						linuNumber++;
						continue;
					}
					int cod = Integer.parseInt(codProdus);
					double q = Utils.parseDouble(cantitate);
					// An ingredient is matched to a stock by name. An unknown name creates a new
					// stock with the buc unit and zero values instead of failing.
					Stock s = StockLogic.getInstance().getStockByNameNoCommit(ingredient);
					int idStoc = -1;
					if (s == null) {
						idStoc = StockLogic.getInstance().addStockNoCommit(ingredient, idUm, 0.0, 0.0, 0.0, true);
					} else {
						idStoc = s.getId();
					}
					// Example: a line whose first three fields are 12, Faina and 0.25 finds the
					// product with internal code 12. If that product has a recipe, 0.25 of stock
					// Faina is added to it and the line is committed on its own.
					Product p = NomeclaturaLogic.getInstance().getProductByCodNoCommit(cod);
					if (p != null) {
						int idReteta = RestLogic.getInstance().getIdRetetaFromDbNoCommit(p.getId());
						if (idReteta > 0) {
							RestLogic.getInstance().addRecipeItemNoCommit(idReteta, idStoc, -1, q);
							pool.commit();
						} else {
							// A product without a recipe id is treated as goods. Its stock and
							// current price are read, the product is turned into a recipe at that
							// price, and the ingredient is added to the new recipe; the warning
							// tells the user to delete leftover stocks by hand.
							Logger
									.logWarning(
											this,
											" LINIA : "+linuNumber+" Produsul " + p.getName() + " este o marfa !! Il voi transforma in reteta !! ATENTIE ! DUPA IMPORT STERGETI MANUAL STOCURILE INUTILE RAMASE !!!");
							int idMarfa = StockLogic.getInstance().getIdStockForProductIdNoCommit(p.getId());
							double price = StockLogic.getInstance().getPriceForStockNoCommit(idMarfa, DateUtils.getCurrentTimestamp());
							idReteta = RestLogic.getInstance().transformaMarfaInRetetaNoCommit(idMarfa, p.getId(), price, false, false, parent);
							RestLogic.getInstance().addRecipeItemNoCommit(idReteta, idStoc, -1, q);
							pool.commit();
						}
					} else {
						Logger.logWarning(this, " LINIA : "+linuNumber+" Nu am gasit nici un produs cu codul intern " + cod);
					}
				}
				line = reader.readLine();
				linuNumber++;
			}
			// Stocks created for lines whose product code was not found get no per-line commit and
			// are committed here.
			pool.commit();
		} catch (Exception e) {
			Logger.logException("CsvRetetarImporter", e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	/**
	 * Reads one spreadsheet row per ingredient and skips row 0 as a header. The columns are: 0
	 * section, 1 category, 2 product, 3 price, 4 goods flag, 5 ingredient, 6 quantity and 7 unit.
	 * IOException and BiffException from reading the file are only logged; database errors are
	 * handled per row in lineEnd.
	 */
	public void importRetetarFromExcel(String excelFile) {
		final NomeclaturaLogic nomeclaturaLogic = NomeclaturaLogic.getInstance();
		final RestLogic logic = RestLogic.getInstance();
		final StockLogic stockLogic = StockLogic.getInstance();
		try {
			ExcelUtils.readExcel(new File(excelFile), new ExcelImportInterface() {

				// These fields hold the current row's cells: valueRead fills them, and lineEnd
				// consumes them and then clears them before the next row.
				String sectie = "";
				String categorie = "";
				String produs = "";
				double pret = -1;
				boolean isMarfa = false;
				double cantitateIngredient = -1;
				String numeIngredient = "";
				String um = "";
				// Tax id given to every category this import creates; the sheet never sets it.
				int idTva = 1;

				// Handles the finished row only when section, category and product are all filled.
				// It commits or rolls back that row alone and releases the connection, and the
				// fields are cleared afterwards in every case.
				public void lineEnd() {
					if (Validators.correctString(sectie) && Validators.correctString(categorie) && Validators.correctString(produs)) {
						try {
							Sectie s = null;
							// Looks up the section by name and creates it if missing, looping to
							// read it back so that s holds the stored section with its id and
							// code.
							while (s == null) {
								s = nomeclaturaLogic.getSectieByNameNoCommit(sectie);
								if (s == null) {
									nomeclaturaLogic.addSectieNoCommit(sectie, "", "");
								}
							}
							Categorie c = null;
							// A new category goes under section s, coloured white, with the
							// section code passed as a string and the fixed tax id.
							while (c == null) {
								c = nomeclaturaLogic.getCategoryByNameNoCommit(categorie);
								if (c == null) {
									nomeclaturaLogic.newCategoryNoCommit(s.getId(), categorie, Color.WHITE.getRGB(), s.getCod() + "", idTva, false, 0);
								}
							}

							// Rows flagged as goods stop here, once their section and category
							// exist.
							if (!isMarfa) {
								int idProdusReteta = -1;
								int cod = 0;
								// An existing product with this name supplies its recipe id
								// directly. Otherwise a recipe product is created with the next
								// product code, and element 1 of the returned array is used as the
								// recipe id.
								while (idProdusReteta <= 0) {
									Product p = nomeclaturaLogic.getProductByNameNoCommit(produs, -1);
									if (p != null) {
										idProdusReteta = logic.getIdRetetaNoCommit(p.getId());
										break;
									} else {
										cod = nomeclaturaLogic.getNextProductCodeNoCommit();
									}
									idProdusReteta = logic.newRetetaProductNoCommit(c.getId(), produs, pret, new Vector(), cod, produs, produs, "", "", "", false, true, false,
											new Vector(), null, cod + "", new Vector())[1];
								}
								// An ingredient is added only when it has a name and a quantity of
								// 0 or more. Quantity stays -1 when column 6 was empty or not a
								// number, so such a row creates only the product. Example: row
								// Bar, Cocktails, Mojito, 25, -, Rom, 0.05, l ensures unit l and
								// stock Rom, then adds 0.05 of Rom to Mojito's recipe.
								if (idProdusReteta > 0 && Validators.correctString(numeIngredient) && cantitateIngredient >= 0) {
									int idUnit = -1;
									while (idUnit <= 0) {
										Unit u = UnitsLogic.getInstance().getUnitByNameNoCommit(um);
										if (u == null) {
											idUnit = UnitsLogic.getInstance().addUnitNoCommit(um);
										} else {
											idUnit = u.getId();
										}
									}
									int idStock = -1;
									while (idStock <= 0) {
										Stock stock = stockLogic.getStockByNameNoCommit(numeIngredient);
										if (stock == null) {
											idStock = stockLogic.addStockNoCommit(numeIngredient, idUnit, 0, 0, -1, true);
										} else {
											idStock = stock.getId();
										}
									}
									logic.addRecipeItemNoCommit(idProdusReteta, idStock, -1, cantitateIngredient);
								}
							}
							pool.commit();
						} catch (SQLException e) {
							Logger.logException(this, e);
							try {
								pool.rollBack();
							} catch (SQLException e1) {
								Logger.logException(this, e);
							}
						} finally {
							pool.releaseConnection();
						}
					}
					sectie = "";
					categorie = "";
					produs = "";
					pret = 0;
					isMarfa = false;
					cantitateIngredient = -1;
					numeIngredient = "";
					um = "";
				}

				public void lineStart() {
				}

				public void sheetEnd(String sheetName) {
				}

				public void sheetStart(String sheetName) {

				}

				// Stores each cell of a non-header row into its field by column index; columns
				// above 7 are ignored.
				public void valueRead(int row, int column, String value) {
					if (row == 0) { //skip first row
						return;
					}
					switch (column) {
						case 0:
							sectie = value;
							break;
						case 1:
							categorie = value;
							break;
						case 2:
							produs = value;
							break;
						case 3:
							// Accepts a comma as the decimal separator, so 12,50 is read as 12.50;
							// a price that cannot be parsed becomes 0.
							value = value.replaceAll(",", ".");
							if (Validators.correctDouble(value)) {
								pret = Utils.parseDouble(value);
							} else {
								pret = 0;
							}
							break;
						case 4:
							// Only da, true or 1, in any letter case, mark the row as goods; the
							// flag is never set back to false within a row.
							if (Validators.correctString(value) && (value.equalsIgnoreCase("da") || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1"))) {
								isMarfa = true;
							}
							break;
						// An invalid ingredient, quantity or unit cell leaves the field at its
						// reset default: empty, or -1 for the quantity.
						case 5:
							if (Validators.correctString(value)) {
								numeIngredient = value;
							}
							break;
						case 6:
							if (Validators.correctDouble(value)) {
								cantitateIngredient = Utils.parseDouble(value);
							}
							break;
						case 7:
							if (Validators.correctString(value)) {
								um = value;
							}
							break;
					}
				}
			});
		} catch (IOException e) {
			Logger.logException(this, e);
		} catch (BiffException e) {
			Logger.logException(this, e);
		}

	}
}
