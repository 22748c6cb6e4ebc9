/*
 * Imports DBF files into the database by handing DbfImporter a callback that is called for each
 * row. Every public method takes the shared ConnectionPool and uses only NoCommit logic calls
 * inside the callback. It commits once after the last row; on any exception it logs, rolls back
 * the whole file and returns false, and it always releases the connection in finally.
 * importStocuri finds products by the barcodes that importNomenclatorStocuri stores, so the
 * product list has to be imported first. importBanci looks up clients, so importFirme has to run
 * before it.
 */
package ro.ixsanix.restaurant.imports.asscon;

import java.awt.Color;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.dbf.DbfImporter;
import ro.ixsanix.utils.dbf.DbfImporterInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.units.UnitsLogic;

public class AssconImporter {

	/**
	 * Both fields take the first VAT entry from TvaLogic: tva supplies the VAT id for new
	 * categories and tvaNoi the cota for NIR lines. If that list is empty, get(0) throws while the
	 * importer is being constructed.
	 */
	Tva tva = (Tva) TvaLogic.getInstance().getTvas().get(0);
	Tva tvaNoi = (Tva) TvaLogic.getInstance().getTvas().get(0);
	/**
	 * The totals are fields rather than locals because the anonymous callback cannot assign to
	 * local variables of the enclosing method. Only importStocuri fills them.
	 */
	double totalValoare = 0.0;
	double totalTva = 0.0;
	double totalValoareAmanunt = 0.0;
	double totalTvaAmanunt = 0.0;

	/**
	 * Columns used: 0 name, 2 unit, 6 barcode, 16 warning stock. A row whose barcode already
	 * matches a product is only reported on the console, so running the import again adds no
	 * duplicates.
	 */
	public boolean importNomenclatorStocuri(String filename) {
		ConnectionPool pool = ConnectionPool.getInstance();
		try {
			DbfImporter.importDbf(filename, new DbfImporterInterface() {
				public void importLine(Object[] line) throws SQLException {
					String denumire = (String) line[0];
					String um = (String) line[2];
					String codBare = (String) line[6];
					double stocWarning = 0.0;
					// A null cell leaves the warning stock at 0.0. A cell that is not a Double
					// throws ClassCastException, and that rolls back the whole file.
					Double d = (Double) line[16];
					if (d != null) {
						stocWarning = d.doubleValue();
					}
					int idUnit = -1;
					// Units are looked up by name and created on first use, so rows with the same
					// unit name share one id.
					Unit u = UnitsLogic.getInstance().getUnitByNameNoCommit(um);
					if (u == null) {
						idUnit = UnitsLogic.getInstance().addUnitNoCommit(um);
					} else {
						idUnit = u.getId();
					}
					Product p = NomeclaturaLogic.getInstance().getProductByCodBareNoCommit(codBare);
					if (p == null) {
						int idSectie = -1;
						// New products go into the placeholder section "UndefinedS" and category
						// "UndefinedC". Each placeholder is created only when the lookup by name
						// fails, then reused.
						Sectie sectie = NomeclaturaLogic.getInstance().getSectieByNameNoCommit("UndefinedS");
						if (sectie == null) {
							idSectie = NomeclaturaLogic.getInstance().addSectieNoCommit("UndefinedS", "", "");
						} else {
							idSectie = sectie.getId();
						}
						int idCategorie = -1;
						Categorie categorie = NomeclaturaLogic.getInstance().getCategoryByNameNoCommit("UndefinedC");
						if (categorie == null) {
							categorie = NomeclaturaLogic.getInstance().newCategoryNoCommit(idSectie, "UndefinedC", Color.WHITE.getRGB(), idSectie + "", tva.getId(), false, 0.0);
						}
						idCategorie = categorie.getId();
						// A stock record is created first; the finished product then links to it,
						// takes the next product code and gets a barcode list holding only this
						// row's barcode.
						int idStock = StockLogic.getInstance().addStockNoCommit(denumire, idUnit, stocWarning, 0.0, 0.0, true);
						int nextCod = NomeclaturaLogic.getInstance().getNextProductCodeNoCommit();
						Vector<String> barcodes = new Vector<String>();
						barcodes.add(codBare);
						StockLogic.getInstance().addProdusFinitNoCommit(denumire, idStock, idCategorie, nextCod, false, false, null, codBare, barcodes);
					} else {
						System.out.println("Codbare: " + codBare + " Product: " + denumire + " already added");
					}
				}
			});
			// Only a run in which every row succeeds reaches this single commit.
			pool.commit();
			return true;
		} catch (Exception e) {
			Logger.logException("AssconImporter", e);

			try {
				pool.rollBack();
				return false;
			} catch (SQLException e1) {
				Logger.logException("AssconImporter", e1);
				return false;
			}
		} finally {
			pool.releaseConnection();
		}
	}

	/**
	 * Columns used: 0 name, 1 gestiune, 2 pretAcz, 3 pretVz, 4 quantity, 23 barcode. For each
	 * known product the method updates the stock price and the category, and it queues a NIR line
	 * when the quantity is positive. After the last row it creates and closes a single NIR
	 * covering all queued lines.
	 */
	public boolean importStocuri(String filename, final int idSocietateaNoastra) {
		final Vector nirItems = new Vector();
		ConnectionPool pool = ConnectionPool.getInstance();
		// The totals are reset because the fields keep their values from earlier calls.
		totalTva = 0.0;
		totalTvaAmanunt = 0.0;
		totalValoare = 0.0;
		totalValoareAmanunt = 0.0;

		try {
			DbfImporter.importDbf(filename, new DbfImporterInterface() {
				public void importLine(Object[] line) throws SQLException {
					String denumire = (String) line[0];
					String gestiune = (String) line[1];
					int idMagazie = -1;
					// A missing warehouse is created and then reloaded by id, so m is non-null for
					// the id and label used in the NIR line.
					Magazie m = StockLogic.getInstance().getMagazieByNameNoCommit(gestiune);
					if (m == null) {
						idMagazie = StockLogic.getInstance().addMagazieNoCommit(gestiune, "", "", "", "", true);
						m = StockLogic.getInstance().getMagazieByIdNoCommit(idMagazie);
					}
					double pretAcz = 0.0;
					Double d = (Double) line[2];
					if (d != null) {
						pretAcz = d.doubleValue();
					}
					double pretVz = 0.0;
					Double d2 = (Double) line[3];
					if (d2 != null) {
						pretVz = d2.doubleValue();
					}
					double cantitate = 0.0;
					Double d3 = (Double) line[4];
					if (d3 != null) {
						cantitate = d3.doubleValue();
					}
					String codBare = (String) line[23];
					Product p = NomeclaturaLogic.getInstance().getProductByCodBareNoCommit(codBare);
					if (p != null) {
						int idStock = RestLogic.getInstance().getIdStockForProductNoCommit(p.getId());
						// The price is updated even when the quantity is zero.
						StockLogic.getInstance().updatePriceForStockNoCommit(idStock, pretVz);

						int idSectie = -1;
						// Section and category are both named after gestiune. For example,
						// gestiune "G1" yields section "G1" and a category "G1" inside it, and the
						// product is moved there.
						Sectie sectie = NomeclaturaLogic.getInstance().getSectieByNameNoCommit(gestiune);
						if (sectie == null) {
							idSectie = NomeclaturaLogic.getInstance().addSectieNoCommit(gestiune, "", "");
						} else {
							idSectie = sectie.getId();
						}
						int idCategorie = -1;
						Categorie categorie = NomeclaturaLogic.getInstance().getCategoryByNameNoCommit(gestiune);
						if (categorie == null) {
							categorie = NomeclaturaLogic.getInstance().newCategoryNoCommit(idSectie, gestiune, Color.WHITE.getRGB(), idSectie + "", tva.getId(), false, 0.0);
						}
						idCategorie = categorie.getId();
						p.setIdCategorie(idCategorie);
						NomeclaturaLogic.getInstance().updateProductNoCommit(p);

						// A row with zero or negative quantity keeps its price and category
						// updates but adds no NIR line.
						if (cantitate > 0.0) {
							Stock s = StockLogic.getInstance().getStockByIdNoCommit(idStock);
							Unit unit = UnitsLogic.getInstance().getUnitByIdNoCommit(s.getIdUnit());
							// The cota of tvaNoi is passed twice. compute() runs before the totals
							// are read from the entry's getters.
							NirEntryFull toAdd = new NirEntryFull(-1, -1, idStock, denumire, unit.getLabel(), cantitate, pretAcz, -1.0, -1.0, pretVz, tvaNoi.getCota(), unit.getId(), tvaNoi.getCota(), m.getId(), m.getLabel(), 1);
							// Line numbers start at 1 and follow row order.
							toAdd.setNrCrt(nirItems.size() + 1);
							toAdd.compute();
							totalValoare += toAdd.getValoareCumparare();
							totalTva += toAdd.getTvaFurnizorTotal();
							totalValoareAmanunt += toAdd.getValoareaLaPretAmanuntFaraTva();
							totalTvaAmanunt += toAdd.getTvaTotalAmanunt();
							nirItems.add(toAdd);
						}

					} else {
						System.out.println("Product: " + denumire + " codBare: " + codBare + " not found ! This is WRONG !!");
					}
				}
			});
			Date nirDate = new Date();
			// The supplier is the client named "Inventar". If no such client exists, furnizor is
			// null, getId throws and the whole import rolls back.
			Client furnizor = ClientLogic.getInstance().getClientByNameNoCommit("Inventar");
			Timestamp timeDate = new Timestamp(nirDate.getTime());
			// One NIR number serves both as the document label (as a string) and as the numeric
			// field.
			int nrNir = ContaLogic.getInstance().getNextNrNirNoCommit(idSocietateaNoastra, true, -1);
			int idNir = ContaLogic.getInstance().addNirNoCommit(nrNir + "", "", timeDate, furnizor.getId(), nrNir, nirItems, false, new Vector<>(), true, idSocietateaNoastra, ContaLogic.TIP_DOCUMENT_NIR.Factura.getTip(), StockLogic.COMANDA_TYPE.EFECTUAT, timeDate);
			// Gross amounts are value plus VAT, for example totalValoare 100 and totalTva 19 give
			// 119; retail and purchase sums are passed separately.
			ContaLogic.getInstance().closeNirNoCommit(idNir, totalValoareAmanunt, totalTvaAmanunt, totalValoareAmanunt + totalTvaAmanunt, totalValoare, totalTva, totalValoare + totalTva);

			pool.commit();

			return true;
		} catch (Exception e) {
			Logger.logException("AssconImporter", e);

			try {
				pool.rollBack();
				return false;
			} catch (SQLException e1) {
				Logger.logException("AssconImporter", e1);
				return false;
			}
		} finally {
			pool.releaseConnection();
		}
	}

	/**
	 * Each row becomes a new client. Columns used: 0 name, 1 ro1, 2 cui, 3 j, 4 locality, 4 to 13
	 * address parts, 15 phone, 16 email, 17 contact person.
	 */
	public boolean importFirme(String filename) {
		ConnectionPool pool = ConnectionPool.getInstance();
		try {
			DbfImporter.importDbf(filename, new DbfImporterInterface() {
				public void importLine(Object[] line) throws SQLException {
					String denumire = Utils.getNotNullStringForDBF(line[0]);
					String ro1 = Utils.getNotNullStringForDBF(line[1]);
					String cui = Utils.getNotNullStringForDBF(line[2]);
					String j = Utils.getNotNullStringForDBF(line[3]);
					String localitate = Utils.getNotNullStringForDBF(line[4]);
					String adresa = "";
					// Column 4, the locality, is also the first address part. Only parts accepted
					// by Validators.correctString are kept, each followed by a space, so parts "A"
					// and "B" give "A B ".
					for (int i = 4; i < 14; i++) {
						String s = Utils.getNotNullStringForDBF(line[i]);
						if (Validators.correctString(s)) {
							adresa += s + " ";
						}
					}

					String telefon = Utils.getNotNullStringForDBF(line[15]);
					String email = Utils.getNotNullStringForDBF(line[16]);
					String persContact = Utils.getNotNullStringForDBF(line[17]);

					// A row becomes a legal entity when ro1 is valid, when j is valid and starts
					// with j or J, or when cui has 1 to 10 characters. Otherwise it becomes a
					// natural person; for example, cui "123456" alone is enough for a legal
					// entity.
					if (Validators.correctString(ro1) || (Validators.correctString(j) && (j.startsWith("j") || j.startsWith("J"))) || (cui.length() > 0 && cui.length() <= 10)) {
						String groups = "2";
						ClientLogic.getInstance().addPersJuridicaNoCommit(denumire, cui, j, adresa, 1, localitate, "", "", "", telefon, "", "", "", email, persContact, 0.0, -1, "", 0, 0.0, groups, "", "", "", "", "");
					} else {
						try {
							// An IOException here is logged and only that row is skipped. An
							// SQLException still propagates and rolls back the whole file.
							ClientLogic.getInstance().addPersFizicaNoCommit(denumire, "", adresa, 1, localitate, -1, -1, -1, telefon, "", "", email, "", "", "", "", new Date(), null, new Date(), "");
						} catch (IOException e) {
							Logger.logException(this, e);
						}
					}
				}
			});
			pool.commit();

			return true;
		} catch (Exception e) {
			Logger.logException("AssconImporter", e);

			try {
				pool.rollBack();
				return false;
			} catch (SQLException e1) {
				Logger.logException("AssconImporter", e1);
				return false;
			}
		} finally {
			pool.releaseConnection();
		}
	}

	/**
	 * Columns used: 0 cui, 1 bank, 2 account, 3 name. The client is matched by name first, then by
	 * the first legal entity with that cui.
	 */
	public boolean importBanci(String filename) {
		ConnectionPool pool = ConnectionPool.getInstance();
		try {
			DbfImporter.importDbf(filename, new DbfImporterInterface() {
				public void importLine(Object[] line) throws SQLException {
					String banca = Utils.getNotNullStringForDBF(line[1]);
					String cont = Utils.getNotNullStringForDBF(line[2]);
					String denumire = Utils.getNotNullStringForDBF(line[3]);
					String cui = Utils.getNotNullStringForDBF(line[0]);
					Client client = ClientLogic.getInstance().getClientByNameNoCommit(denumire);
					if (client == null) {
						Vector v = ClientLogic.getInstance().getPersJuridiceByCodNoCommit(cui);
						if (v.size() > 0) {
							client = (Client) v.get(0);
						}
					}
					if (client == null) {
						System.out.println("Client: \"" + denumire + "\", cui: \"" + cui + "\" nu a fost gasit nici dupa denumire nici dupa CUI");
					} else {
						// Bank and IBAN are saved only for legal entities; a client of any other
						// type is just reported on the console.
						if (client instanceof ClientPersJuridica) {
							ClientPersJuridica cpj = (ClientPersJuridica) client;
							cpj.setBank(banca);
							cpj.setBankIban(cont);
							ClientLogic.getInstance().savePersJuridicaShortNoCommitNoGroups(cpj);
						} else {
							System.out.println("Client: \"" + denumire + "\", cui: \"" + cui + "\" este de fapt o persoana fizica !!");
						}
					}
				}
			});
			pool.commit();

			return true;
		} catch (Exception e) {
			Logger.logException("AssconImporter", e);

			try {
				pool.rollBack();
				return false;
			} catch (SQLException e1) {
				Logger.logException("AssconImporter", e1);
				return false;
			}
		} finally {
			pool.releaseConnection();
		}
	}

}
