/*
 * Imports a product list and a recipe list from two pipe-delimited text files. importNessus first
 * creates one recipe product per line of the products file and commits that step alone. It then
 * runs two passes over the recipes file, using NessusRetetaInterface callbacks fed by
 * importRetetar: the first pass adds stock ingredients, the second adds other products as
 * ingredients. Both passes find the owning product by the first-field code that importProduse
 * passed when creating it, so the products step has to run first. The two passes share one
 * transaction.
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
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.base.NewRecipeEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.units.UnitsLogic;

public class NessusImporter {
	
	/**
	 * Tax rate for every category this importer creates: the first entry returned by TvaLogic,
	 * read when the importer is constructed.
	 */
	Tva tva=((Tva)TvaLogic.getInstance().getTvas().get(0));

	/**
	 * Each step logs its SQLException, rolls back and releases the connection, so a failed
	 * products step does not stop the recipe passes from running.
	 */
	public void importNessus(String produseFile, String reteteFile) {
		try {
			importProduse(produseFile);
			ConnectionPool.getInstance().commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				ConnectionPool.getInstance().rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			ConnectionPool.getInstance().releaseConnection();
		}
		try {
			NessusRetetaInterface passOne = new NessusRetetaInterface() {
				// Every line needs five pipe-separated fields, with a numeric quantity and flag,
				// because all are parsed before the flag is checked. This pass handles only flag
				// 0: field 1 names a stock, which is found or created with the unit from field 3
				// (created if missing), then added as a one-item list to the recipe of the product
				// whose code is field 0. Example: P1|Faina|0.2|kg|0 adds 0.2 of Faina to P1's
				// recipe.
				public void processLine(String line) throws SQLException {
					Vector tokens = Utils.splitString(line, '|');
					String codReteta = (String) tokens.get(0);
					String denumire = (String) tokens.get(1);
					String cantS = (String) tokens.get(2);
					String um = (String) tokens.get(3);
					String subretetaS = (String) tokens.get(4);

					double cant = Utils.parseDouble(cantS);
					int subreteta = Integer.parseInt(subretetaS);

					if(subreteta==0){
					Stock s=StockLogic.getInstance().getStockByNameNoCommit(denumire);
					int idStock=-1;
					if (s==null){
						int idUnit=-1;
						Unit u = UnitsLogic.getInstance().getUnitByNameNoCommit(um);
						if(u == null){
							idUnit=UnitsLogic.getInstance().addUnitNoCommit(um);							
						}
						else
							idUnit=u.getId();
					idStock=StockLogic.getInstance().addStockNoCommit(denumire, idUnit, 0, 0, 0, true);
					}else{
						idStock=s.getId();
					}
					Vector items = new Vector();
					NewRecipeEntry iq = new NewRecipeEntry();
					iq.setIdStock(idStock);
					iq.setQuantity(cant);
					items.add(iq);
					//cauta produs dupa codReteta si aduga item in reteta produsului
					Product p = NomeclaturaLogic.getInstance().getProductByCodBareNoCommit(codReteta);
					// A line whose product code is not found is skipped without a message; a found
					// product without a recipe id only prints the codes.
					if (p != null) {
						int idReteta = RestLogic.getInstance().getIdRetetaNoCommit(p.getId());
						if (idReteta > 0) {
							RestLogic.getInstance().addItemsToRetetaProductNoCommit(idReteta, items);
							}else{
								System.out.println("Gasit reteta la produs neadaugat : "+codReteta+" ingredient : "+denumire);
							}
						}
					}
				}
			};
			NessusRetetaInterface passTwo = new NessusRetetaInterface() {
				// Handles only lines with a non-zero fifth field. Field 1 is then looked up as
				// another product's code, and that product is added to the owner's recipe with the
				// quantity from field 2. The unit field is not read here.
				public void processLine(String line) throws SQLException {
					Vector tokens = Utils.splitString(line, '|');
					String codReteta = (String) tokens.get(0);
					String denumire = (String) tokens.get(1);
					String cantS = (String) tokens.get(2);
					String subretetaS = (String) tokens.get(4);
										
					double cant = Utils.parseDouble(cantS);
					int subreteta = Integer.parseInt(subretetaS);

					if(subreteta != 0){
						System.out.println("Line: "+line);
						Product p = NomeclaturaLogic.getInstance().getProductByCodBareNoCommit(codReteta);
						if (p != null) {
							int idReteta = RestLogic.getInstance().getIdRetetaNoCommit(p.getId());
							if (idReteta > 0) {
								Product produsContinut = NomeclaturaLogic.getInstance().getProductByCodBareNoCommit(denumire);
								if(produsContinut!=null){									
									RestLogic.getInstance().addIngredientToProduct(idReteta, -1, produsContinut.getId(), cant, produsContinut.getName(), p.getName());									
								}else{
									System.out.println("Gasit reteta la produs neadaugat : "+codReteta+" ingredient : "+denumire);
								}
							}else{
								System.out.println("Gasit reteta la produs neadaugat : "+codReteta+" ingredient : "+denumire);
							}
						}
					}					
				}

			};
			// Both passes read the same file in order, and their work is committed together only
			// after pass two.
			importRetetar(reteteFile,passOne);
			importRetetar(reteteFile,passTwo);
			ConnectionPool.getInstance().commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				ConnectionPool.getInstance().rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			ConnectionPool.getInstance().releaseConnection();
		}

	}

	/**
	 * Passes each line accepted by Validators.correctString to inter, in file order. An
	 * IOException ends the pass and is only logged, while an SQLException from the callback
	 * propagates to importNessus, which rolls back.
	 */
	private void importRetetar(String inputFile, NessusRetetaInterface inter) throws SQLException {
		try {
			LineNumberReader lnr = new LineNumberReader(new FileReader(inputFile));
			String line = lnr.readLine();
			while (line != null) {
				if (Validators.correctString(line)) {
					inter.processLine(line);
				}
				line = lnr.readLine();
			}
		} catch (IOException e) {
			Logger.logException(this, e);
		}

	}

	/**
	 * Each line gives code, name, category, section and price. The section and category are found
	 * by name or created. A recipe product is then always created with the next product code, and
	 * the line's code is passed along as the value the recipe passes later search by.
	 */
	private void importProduse(String inputFile) throws SQLException {
		try {
			LineNumberReader lnr = new LineNumberReader(new FileReader(inputFile));
			String line = lnr.readLine();
			while (line != null) {
				if (Validators.correctString(line)) {
					Vector tokens = Utils.splitString(line, '|');
					String codReteta = (String) tokens.get(0);
					String denumire = (String) tokens.get(1);
					String categorie = (String) tokens.get(2);
					String sectie = (String) tokens.get(3);
					String pretS = (String) tokens.get(4);

					int idSectie=-1;
					Sectie s=NomeclaturaLogic.getInstance().getSectieByNameNoCommit(sectie);
					if (s==null){
					idSectie=NomeclaturaLogic.getInstance().addSectieNoCommit(sectie, "", "");
				}else{
					idSectie=s.getId();
				}
					int idCategorie=-1;
					Categorie reteteCat = NomeclaturaLogic.getInstance().getCategoryByNameNoCommit(categorie);
					if (reteteCat==null){
						reteteCat=NomeclaturaLogic.getInstance().newCategoryNoCommit(idSectie, categorie, Color.WHITE.getRGB(), idSectie+"", tva.getId(), false, 0);
					}
					idCategorie=reteteCat.getId();
					double pret=Utils.parseDouble(pretS);
					//new Produs Reteta
					int cod=NomeclaturaLogic.getInstance().getNextProductCodeNoCommit();
					RestLogic.getInstance().newRetetaProductNoCommit(idCategorie, denumire, pret, new Vector(), cod, denumire, denumire, "", "", "", false, true, false, new Vector(), null, codReteta, new Vector());
				}
				line = lnr.readLine();
			}
		} catch (IOException e) {
			Logger.logException(this, e);
		}

	}

	/**
	 * Callback for one non-empty line of the recipes file; throwing SQLException aborts the whole
	 * recipe step.
	 */
	interface NessusRetetaInterface {
		public void processLine(String line) throws SQLException;
	}
}
