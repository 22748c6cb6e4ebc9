/*
 * RestLogic wraps data-access calls in transactions on a shared connection pool, for serving
 * orders, preparation modes, PDA assignments, section-to-warehouse mappings, product prices, PLU
 * export and recipe printing. Each public method runs its DAO calls, commits through either
 * pool.requestConnection().commitTransaction() or pool.commit(), and releases the connection. On
 * SQLException it logs, rolls back where it wrote, releases, and returns an empty or sentinel
 * value. Methods ending in NoCommit leave the commit and release to their caller, so a caller can
 * chain several of them in one transaction. Writes notify listeners with numeric event codes only
 * after the commit succeeds.
 */
package ro.ixsanix.restaurant.logic;
import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.ecronline.PluFilePrinter;
import ro.ixsanix.ecronline.PluItem;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.print.PrintUtils;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.ModPreparare;
import ro.ixsanix.restaurant.base.OrdineServire;
import ro.ixsanix.restaurant.base.SectieMagazieEntry;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.admin.recipe.RecipeEntry;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.restaurant.pda2.PdaMeseEntry;
import ro.ixsanix.restaurant.pda2.PdaUsersEntry;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator implements
									StockInterface,
									DeleteStockImpediments,
									DocumentInterface,
									ProductieInterface,
									UserDeleteInterface,
									WebServerInterface,
									MonitorActions,
									TrickyInterface,
									ProductPriceInterface,
									NonPrintedBonInterface,
									MagazieProviderInterface,
									ScaleMessageConsumer,
									AsteriskEventInterface,
									ContaExportInterface,
									ClientHistoryInterface {

	private StockLogic stockLogic;
	private NomeclaturaLogic nomeclaturaLogic;
	private PluFilePrinter pluPrinter;
	/**
	 * Shared by every method here; each path that requests or uses the connection must end with
	 * releaseConnection, either in finally or on both the success and catch branches.
	 */
	private ConnectionPool pool;
	
	/**
	 * In the code shown this is only cleared, in saveSectieMagaziiEntries, after the
	 * section-to-warehouse rows are rewritten.
	 */
	private Hashtable<String, List<Integer>> magazieByProductsLocationsHash = 
							new Hashtable<String, List<Integer>>();
	
	
	/**
	 * The commit runs in finally even for this read, so the transaction is closed either way; on a
	 * query failure the empty Vector created first is returned.
	 */
	public Vector<OrdineServire> getOrdineServire(int idOrdineServire) {
		Vector result = new Vector();
		try {
			result = getOrdineServireNoCommit(idOrdineServire);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return result;
	}
	
	/**
	 * Commit and release happen before notifyListeners(9), so listeners that reread the data see
	 * the committed row; on failure nothing is notified.
	 */
	public void addOrdineServire(String servire) {
		try {
			getSalesDao().addOrdineServire(servire);
			pool.requestConnection().commitTransaction();
			pool.releaseConnection();
			notifyListeners(9);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			pool.releaseConnection();
		}
	}
	
	/**
	 * Same order as addOrdineServire: delete, commit, release, then event 9; a failed delete is
	 * rolled back and not announced.
	 */
	public void deleteOrdineServire(OrdineServire toDelete) {
		try {
			getSalesDao().deleteOrdineServire(toDelete.getId());
			pool.requestConnection().commitTransaction();
			pool.releaseConnection();
			notifyListeners(9);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			pool.releaseConnection();
		}
	}
	
	
	/**
	 * Passes -1 to the DAO, where getModPreparareById passes a real id; an empty Vector is
	 * returned on error, and the transaction still closes in finally.
	 */
	public Vector getModuriPreparare() {
		try {
			Vector result = getMpDao().getModuriPreparare(-1);
			return result;
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Vector();
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
	}
	
	public Vector getModPreparareById(int id) {
		try {
			Vector result = getMpDao().getModuriPreparare(id);
			return result;
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Vector();
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
	}
	
	/**
	 * Unlike deleteModPreparare, this commits with pool.commit() and releases in finally; event 7
	 * fires only after a successful commit.
	 */
	public void addModPreparare(String modPreparare) {
		try {
			getMpDao().addModPreparare(modPreparare);
			pool.commit();
			notifyListeners(7);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}
	
	public void deleteModPreparare(ModPreparare toDelete) {
		try {
			getMpDao().deleteModPreparare(toDelete.getId());
			pool.requestConnection().commitTransaction();
			pool.releaseConnection();
			notifyListeners(7);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			pool.releaseConnection();
		}
	}
	
	
	
	/**
	 * Returns a message listing the promotions that use this subcategory, or null when the lookup
	 * gives null or an empty string, meaning this check finds nothing that blocks deletion.
	 */
	public String deleteImpediments(Categorie sub) {
		String promotions = PromotionLogic.getInstance().getPromotionsThatUseSubcategory(sub.getId());
		if ((promotions != null) && (promotions.length() > 0)) {
			return "Urmatoarele promotii folosesc aceasta categorie. Va rugam stergeti-le.\n\"" + 
				   promotions + "\"";
		}
		return null;
	}
	
	/**
	 * Copies each DAO result into a new Vector with a String cast, so every element must be a
	 * String; the transaction stays open for the caller.
	 */
	public Vector getProductsThatUseIngredientNoCommit(int ingrId) throws SQLException {
		Vector result = new Vector();
		Vector produse = getProductsDao().getProductsThatUseIngredient(ingrId);
		for (Iterator iter = produse.iterator(); iter.hasNext();) {
			String element = (String)iter.next();
			result.add(element);
		}
		return result;
	}
	
	
	public StockLogic getStockLogic() {
		return stockLogic;
	}
	

	
	
	/**
	 * Callers in this class pass -1 for filters they do not use: buildRetetaFile gives (-1, -1,
	 * idProduct) and printRetete gives (idSectie, -1, -1).
	 */
	public Vector getRecipesForCategory(int idSectie, int idCategorie, int idProdus) {
		try {
			Vector result = getProductsDao().getRecipeEntries(idSectie, idCategorie, idProdus);
			return result;
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Vector();
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
	}
	
	
	/**
	 * Builds one entry per table returned by getTables(1), with a boolean per configured PDA. It
	 * commits and releases after each table's PDA lookup, then once more after the loop. PDA
	 * numbers from the DAO are 1-based and must lie between 1 and noOfPdas: PDA 3 sets data[2].
	 */
	public Vector getPdaMeseEntries() {
		Vector result = new Vector();
		try {
			Vector tables = getTablesDao().getTables(1);
			for (int i = 0; i < tables.size(); i++) {
				Table o = (Table)tables.elementAt(i);
				PdaMeseEntry pme = new PdaMeseEntry();
				pme.setMasa(getFullNameForTable(o.getLabel(), o.getIdLocatie()));
				pme.setIdMasa(o.getId());
				Vector activePdas = getDao().getPdaMese(o.getId());
				pool.requestConnection().commitTransaction();
				pool.releaseConnection();
				boolean[] data = new boolean[VpConfig.getInstance().noOfPdas];
				for (int j = 0; j < activePdas.size(); j++) {
					Integer o1 = (Integer)activePdas.elementAt(j);
					data[o1.intValue() - 1] = true;
				}
				pme.setPdas(data);
				result.add(pme);
			}
			pool.requestConnection().commitTransaction();
			pool.releaseConnection();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			pool.releaseConnection();
		}
		return result;
	}
	
	
	/**
	 * All existing table-PDA rows are deleted, then rows are re-inserted from the flags, in one
	 * transaction that is rolled back on failure. Each entry's flag array must hold at least
	 * noOfPdas values. Example: table 5 with flags {false, true, true} yields addPdaMasa(5, 2) and
	 * addPdaMasa(5, 3).
	 */
	public void savePdaMeseEntries(Vector entries) {
		try {
			getDao().deletePdaMese();
			for (Iterator iter = entries.iterator(); iter.hasNext();) {
				PdaMeseEntry element = (PdaMeseEntry)iter.next();
				for (int i = 1; i <= VpConfig.getInstance().noOfPdas; i++) {
					if (element.getPdas()[i - 1]) {
						getDao().addPdaMasa(element.getIdMasa(), i);
					}
				}
			}
			pool.requestConnection().commitTransaction();
			pool.releaseConnection();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			pool.releaseConnection();
		}
	}
	
	
	/**
	 * Makes one PDA lookup per waiter from getWaiters, and commits once at the end; on failure it
	 * returns the entries built so far.
	 */
	public Vector getPdaUsersEntries() {
		Vector result = new Vector();
		try {
			Vector users = getWaiters();
			for (int i = 0; i < users.size(); i++) {
				User o = (User)users.elementAt(i);
				PdaUsersEntry pme = new PdaUsersEntry();
				pme.setUser(o.getLogin());
				pme.setIdUser(o.getId());
				int idPda = getDao().getPdaUsers(o.getId());
				pme.setPda(idPda);
				result.add(pme);
			}
			pool.requestConnection().commitTransaction();
			pool.releaseConnection();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			pool.releaseConnection();
		}
		return result;
	}
	
	/**
	 * The same DAO method is called with -1 by savePdaUsersEntries before it re-adds every
	 * assignment.
	 */
	public void deletePdaUser(int idPda) {
		try {
			getDao().deletePdaUsers(idPda);
			pool.requestConnection().commitTransaction();
		} catch (SQLException e) {
			Logger.logException(this, e);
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
	 * The DAO takes the user first and the PDA second, the reverse of this method's parameter
	 * order.
	 */
	public void addPdaUser(int idPda, int idUser) {
		try {
			getDao().addPdaUser(idUser, idPda);
			pool.requestConnection().commitTransaction();
			
		} catch (SQLException e) {
			Logger.logException(this, e);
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
	 * Clears all assignments, then re-adds only entries whose PDA is above 0, so a user set to 0
	 * or below ends with no assignment row.
	 */
	public void savePdaUsersEntries(Vector entries) {
		try {
			getDao().deletePdaUsers(-1);
			for (Iterator iter = entries.iterator(); iter.hasNext();) {
				PdaUsersEntry element = (PdaUsersEntry)iter.next();
				if (element.getPda() > 0) {
					getDao().addPdaUser(element.getIdUser(), element.getPda());
				}
			}
			pool.requestConnection().commitTransaction();
		} catch (SQLException e) {
			Logger.logException(this, e);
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
	 * Joins the label and the location name with a space, e.g. "5" at location "Terasa" gives "5
	 * Terasa".
	 */
	public String getFullNameForTable(String tableName, int idLocation) {
		return tableName + " " + getLocationById(idLocation).getName();
	}
	
	/**
	 * E.g. ora "12:30", location "Livrari", order 17 gives "12:30 Livrari 17, <address>, <phone>".
	 */
	public String getFullNameForTableForLivrari(int idOrder, int idLocation, String ora, String adresaClient, String telefon) {
		return ora + " " + getLocationById(idLocation).getName() + " " + idOrder + ", " + adresaClient + ", " + telefon;
	}
	
	/**
	 * Uses the NoCommit location lookup, so it throws SQLException and leaves the transaction to
	 * the caller.
	 */
	public String getFullNameForTableForLivrariLabel(String ora, int idOrder, int idLocation) throws SQLException {
		return ora + " " + idOrder + " " + getLocationByIdNoCommit(idLocation).getName();
	}	
	
	/**
	 * Produces one entry for every pair of section and location, e.g. 3 sections and 2 locations
	 * give 6 entries. The lookups inside the loop use the NoCommit variant so that one commit
	 * closes them all; on failure the entries built so far are returned.
	 */
	public Vector<SectieMagazieEntry> getSectieMagazieEntries() {
		Vector<SectieMagazieEntry> result = new Vector<SectieMagazieEntry>();
		Vector sectii = nomeclaturaLogic.getAllSectii();
		Vector locatii = getLocations();
		try {
			for (Iterator iter = sectii.iterator(); iter.hasNext();) {
				Sectie sectie = (Sectie)iter.next();
				for (int i = 0; i < locatii.size(); i++) {
					Location location = (Location)locatii.elementAt(i);
					SectieMagazieEntry sme = new SectieMagazieEntry();
					sme.setSectie(sectie.getName());
					sme.setIdSectie(sectie.getId());
					sme.setIdLocatie(location.getId());
					sme.setLocatie(location.getName());
					Vector<Magazie> data = getMagaziiForSectieAndLocatieNoCommit(sectie.getId(), location.getId());
					sme.setValues(data);
					result.add(sme);
				}
			}
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
		return result;
	}
	
	
	/**
	 * Commits and releases in finally around the NoCommit lookup, returning an empty Vector on
	 * error.
	 */
	public Vector<Magazie> getMagaziiForSectieAndLocatieCommit(int idSectie, int idLocatie) {
		try {
			return getMagaziiForSectieAndLocatieNoCommit(idSectie, idLocatie);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Vector<Magazie>();
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
	}
	
	public Vector<Magazie> getMagaziiForSectieAndLocatieNoCommit(int idSectie, int idLocatie) throws SQLException {
		return getPosDao().getMagaziiSectii(idSectie, idLocatie);
	}
	
	/**
	 * Deletes every section-warehouse row, then inserts one row per warehouse in each entry, keyed
	 * by that entry's section and location. The hash is cleared before the commit, and everything
	 * is rolled back on failure.
	 */
	public void saveSectieMagaziiEntries(Vector entries) {
		try {
			getPosDao().deleteAll();
			for (Iterator iter = entries.iterator(); iter.hasNext();) {
				SectieMagazieEntry element = (SectieMagazieEntry)iter.next();
				Vector values = element.getValues();
				for (int i = 0; i < values.size(); i++) {
					Magazie m = (Magazie)values.get(i);
					getPosDao().addMagazieSectie(element.getIdSectie(),
												 m.getId(),
												 element.getIdLocatie());
				}
			}
			magazieByProductsLocationsHash.clear();
			pool.requestConnection().commitTransaction();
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
	
	
	/**
	 * A product with a recipe id above 0 takes its recipe price; otherwise its stock item's
	 * catalog price is used. The result is rounded to 2 decimals, e.g. 12.345 becomes 12.35 or
	 * 12.34 depending on FloatUtils.roundFloat.
	 */
	@Override
	public double getPriceForProductNoCommit(int idProduct) throws SQLException {
		double result = -1.0;
		int idReteta = getProductsDao().getIdRetetaForProduct(idProduct);
		if (idReteta > 0) {
			result = getProductsDao().getPriceForRetetaProduct(idReteta);
		} else {
			//pentru acest produs nu exista o reteta, e un produs direct din stoc
			int idStock = getIdStockNoCommit(idProduct);
			result = stockLogic.getCatalogPriceForStockNoCommit(idStock);
		}
		result = FloatUtils.roundFloat(result, 2);
		return result;
	}
	
	@Override
	public double getPriceForProductCommit(int idProduct) {
		try {
			return getPriceForProductNoCommit(idProduct);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return -1.0;
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
	}
	
	/**
	 * When notify is false the price is still committed but event 2 is not sent, so a caller
	 * updating many prices can notify once.
	 */
	public void setPriceForRetetaProduct(int idReteta, double newPrice, boolean notify) {
		try {
			setPriceForRetetaProductNoCommit(idReteta, newPrice);
			pool.commit();
			if (notify) {
				notifyListeners(2);
			}
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}
	
	public void setPriceForRetetaProductNoCommit(int idReteta, double newPrice) throws SQLException {
		getProductsDao().setPriceForRetetaProduct(idReteta, newPrice);
	}	
	
	
	/**
	 * First asks the user to confirm each section and collects the chosen section ids as Integer.
	 * Then, for every product from getAllProducts(0), it fills a PLU item with either the first
	 * barcode or the product code, depending on datecsOnlineCodBare. It keeps only items priced
	 * above 0 whose section was chosen. Each price lookup commits and releases its own
	 * transaction.
	 */
	public void printPLU(Component parent) {
		Vector sectii = getSectii();
		Vector idSectii = new Vector();
		for (int i = 0; i < sectii.size(); i++) {
			Sectie sectie = (Sectie)sectii.elementAt(i);
			if (DialogUtils.confirmDialog(parent, "Tiparim plu pentru sectia " + sectie.getName(), LangRoAll.confirmare)) {
				idSectii.add(Integer.valueOf(sectie.getId()));
			}
		}
		
		
		Vector items = new Vector();
		for (Iterator iter = nomeclaturaLogic.getAllProducts(0).iterator(); iter.hasNext();) {
			Product element = (Product)iter.next();
			PluItem item = new PluItem();
			if (VpConfig.getInstance().datecsOnlineCodBare) {
				//utilizam codul de bare al produsului
				String codBare = NomeclaturaLogic.getInstance().getFirstBarcodeByIdProd(element.getId());
				item.setCodBare(codBare);
			} else {
				item.setCod(element.getCod());
			}
			double ppu = getPriceForProductCommit(element.getId());
			if (ppu > 0) {
				item.setPrice(ppu);
				item.setProductName(element.getName());
				int idSectie = getSectieByCategorieId(element.getIdCategorie()).getId();
				item.setIdSectie(idSectie);
				// The int idSectie is autoboxed to Integer, which matches the Integer values added
				// to idSectii above.
				if (idSectii.contains(idSectie)) {
					items.add(item);
				}
			}
		}
		
		// The string shown to the user is the fixed message followed by the value printPLU
		// returns.
		String result = LangRoAll.fisierulAFostSalvatLaLocatia + pluPrinter.printPLU(items);
		DialogUtils.okDialog(parent, result, "Rezultat");
	}
	
	
	/**
	 * Concatenates the text pdfForRecipe gives for each of the product's recipes, with a newline
	 * after each. It puts that text in place of %%content%% in conf/A4wrapper.txt and writes the
	 * result to retete.fo in the temp directory, overwriting any earlier file of that name. It
	 * returns the file path.
	 */
	private String buildRetetaFile(int idProduct) throws IOException {
		Vector allRetete = getRecipesForCategory(-1, -1, idProduct);
		String content = "";
		for (Iterator iter = allRetete.iterator(); iter.hasNext();) {
			RecipeEntry element = (RecipeEntry)iter.next();
			content += pdfForRecipe(element) + "\n";
		}
		String recipesFile = "conf" + 
		File.separator + "A4wrapper.txt";
		String recipes = FileUtils.readFileToString(recipesFile);
		// replace inserts the recipe text literally, so '$' and '\' in it are kept as written.
		recipes = recipes.replace("%%content%%", content);
		String filename = FileUtils.getTempDir() + File.separator + "retete.fo";
		FileWriter fw = new FileWriter(filename);
		fw.write(recipes);
		fw.close();
		return filename;
	}
	
	
	public void previewReteta(int idProduct) {
		try {
			String filename = buildRetetaFile(idProduct);
			PrintLogic.getInstance().printPreview(filename);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	/**
	 * Sends one copy of the generated file to printPdf.
	 */
	public void printReteta(int idProduct) {
		try {
			String filename = buildRetetaFile(idProduct);
			PrintLogic.getInstance().printPdf(filename, 1);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}	

	
	/**
	 * Follows the same template steps as buildRetetaFile, but for every recipe in the section and
	 * into the same temp file. It then writes a PDF named Retete_ plus the section name in the
	 * working directory. It returns that PDF's absolute path, or null on IOException.
	 */
	public String printRetete(int idSectie) {
		try {
			String category = getSectieById(idSectie).getName();
			Vector allRetete = getRecipesForCategory(idSectie, -1, -1);
			String content = "";
			for (Iterator iter = allRetete.iterator(); iter.hasNext();) {
				RecipeEntry element = (RecipeEntry)iter.next();
				content += pdfForRecipe(element) + "\n";
			}
			String recipesFile = "conf" + 
			File.separator + "A4wrapper.txt";
			String recipes = FileUtils.readFileToString(recipesFile);
			recipes = recipes.replace("%%content%%", content);
			String filename = FileUtils.getTempDir() + File.separator + "retete.fo";
			FileWriter fw = new FileWriter(filename);
			fw.write(recipes);
			fw.close();
			File destination = new File("Retete_" + category + ".pdf");
			PrintUtils.printPdf(filename, destination.getAbsolutePath());
			return destination.getAbsolutePath();
		} catch (IOException e) {
			Logger.logException(this, e);
		}
		return null;
	}
	
	/**
	 * Walks from product to category, then to the category's VAT id, then to the Tva record, all
	 * in one transaction closed in finally; it returns null on SQLException.
	 */
	public Tva getTvaForProduct(int idProduct) {
		try {
			int idCat = nomeclaturaLogic.getIdCategoryForIdProductNoCommit(idProduct);
			Categorie categorie = nomeclaturaLogic.getCategoryByIdNoCommit(idCat);
			Tva result = TvaLogic.getInstance().getTvaByIdNoCommit(categorie.getIdTva());
			return result;
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return null;
	}
	
	
}
