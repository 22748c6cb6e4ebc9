/*
 * Imports supplier invoices from a spreadsheet as goods receipts, one per supplier group.
 * GenericFacturaXlsImporter hands each parsed row to importLine, which creates missing units and
 * products, builds a receipt entry and adds its purchase and sale values to running sums. Rows are
 * grouped by their category column, which also serves as the supplier name: when the category
 * changes, the entries gathered so far are saved as one receipt for the previous category and the
 * per-receipt sums restart. Each accepted row is also written to a pipe-separated log file in the
 * temp directory with per-row, per-receipt and whole-file totals.
 */
package ro.ixsanix.contabilitate.imports.magister;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import jxl.read.biff.BiffException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.contabilitate.imports.GenericFacturaXlsImporter;
import ro.ixsanix.contabilitate.imports.GenericFacturaXlsImporterInterface;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.units.UnitsLogic;

public class MagisterImporter {

	public static void importFacturiPeFurnizori(File facturaXls, final int idSocietateaNoastra) {
		try {
			final StringBuffer errorsAtLine = new StringBuffer();
			
			// The first section and the first VAT rate serve as defaults for every imported
			// product, so at least one of each must exist.
			Sectie first = NomeclaturaLogic.getInstance().getAllSectii().get(0);
			final int idSectie = first.getId();
			final Tva tvaNoi = TvaLogic.getInstance().getTvas().get(0);
			
			String logFile = FileUtils.getTempDir() + File.separator + "magister_import_pe_furnizori.csv";
			
			// The writer stays open for the whole import, and each row is flushed at once so the
			// log is complete up to the last row handled.
			final FileWriter magisterFileWriter = new FileWriter(logFile);
			magisterFileWriter.write("Linie|achizitieProdus|vanzareProdus|achizitiNir|vanzareNir|achizitieCumulat|vanzareCumulat\n");
			magisterFileWriter.flush();
			
			GenericFacturaXlsImporter importer = new GenericFacturaXlsImporter(new GenericFacturaXlsImporterInterface(){

				/**
				 * Campurile care trebuiesc citite la import :
				 * magazia
				 * categoria
				 * numele produsului
				 * U.M.
				 * codul de bare
				 * cantitatea
				 * pretul de achizitie
				 * pretul de vanzare
				 */
				private String lastCategorie = null;
				@SuppressWarnings("unchecked")
                private Vector nirItems = new Vector();
				// The S sums cover the current receipt and are reset after it is saved; the
				// cumulated sums run over the whole file.
				double valoareFaraTvaS, valoareTotalaS, cumulatAchizitie, cumulatVanzare;
				// Starts at the current time and moves one minute per saved receipt, giving each
				// receipt its own timestamp.
				Date nirDate = new Date();
				int currentNir = 1;
				private boolean stopAfterFirstNir = false;
				
				@SuppressWarnings("unchecked")
                public void importLine(String magazia, String categoria, String numeProdus, String um, String codBare, double cantitate, double pretAchizitie, double pretVanzare, int line) {
					
					// A category change flushes the previous group; the first row only sets
					// lastCategorie.
					if(lastCategorie != null && !categoria.equalsIgnoreCase(lastCategorie)) {
						
						// Derived from the ratio of sale to purchase totals, e.g. 124 / 100 - 1 =
						// 0.24 after rounding to two decimals; if no VAT rate has that value, the
						// default rate is used.
						double cotaTva = (valoareTotalaS / valoareFaraTvaS) - 1.0;
						cotaTva = FloatUtils.roundFloat(cotaTva, 2);
						Tva tva = TvaLogic.getInstance().getTvaByCota(cotaTva);
						
						try {
							String groups = "1";
							// The supplier is the client named like the category; if missing, a
							// legal entity with that name is added and looked up again until it is
							// found.
							Client furnizor = ClientLogic.getInstance().getClientByNameNoCommit(lastCategorie);
							if(furnizor == null) {
								while(furnizor == null) {
									ClientLogic.getInstance().addPersJuridicaNoCommit(lastCategorie, "", "", "", 1, "", "", "", "", "","", "", "", "", "", 0.0f, -1, "", 0, 0.0f, groups, "", "", "", "", "");
									furnizor = ClientLogic.getInstance().getClientByNameNoCommit(lastCategorie);
								}
							}
							nirDate = DateUtils.addMinutesToDate(nirDate, 1);
							Timestamp timeDate = new Timestamp(nirDate.getTime());
							
							if(tva == null) {
								tva = tvaNoi;
							}
								
							// The number comes from ContaLogic for our company and is used both as
							// the document number text and as the receipt number.
							int nrNir = ContaLogic.getInstance().getNextNrNir(idSocietateaNoastra, true);
							int idNir = ContaLogic.getInstance().addNirNoCommit(nrNir + "", "", timeDate, furnizor.getId(), nrNir, nirItems, false, new Vector(), true, idSocietateaNoastra, ContaLogic.TIP_DOCUMENT_NIR.Factura.getTip(), StockLogic.COMANDA_TYPE.EFECTUAT, timeDate);
							// Closing gets the purchase total, the difference between sale and
							// purchase totals, and the sale total.
							ContaLogic.getInstance().closeNirNoCommit(idNir, 0, 0, 0, valoareFaraTvaS, valoareTotalaS - valoareFaraTvaS, valoareTotalaS);
							
							// Commit per receipt; an SQLException rolls back only this receipt,
							// the connection is released either way, and the group is cleared
							// afterwards even when saving failed.
							ConnectionPool.getInstance().commit();
						} catch(SQLException e) {
							Logger.logException(this, e);
							try {
								ConnectionPool.getInstance().rollBack();
							} catch (SQLException e1) {
								Logger.logException(this, e1);
							}
						} finally {
							ConnectionPool.getInstance().releaseConnection();
						}							

						nirItems.clear();
						valoareFaraTvaS = 0.0;
						valoareTotalaS = 0.0;
						stopAfterFirstNir = true;
					}
					
					// Updated before the warehouse check, so a row with an unknown warehouse still
					// counts for grouping.
					lastCategorie = categoria;
					
					Magazie m = StockLogic.getInstance().getMagazieByLabel(magazia);
					if(m == null) {
						Logger.logWarning(this, "Linia " +line + " : Magazia "+magazia+" nu exista.");
					} else {
					
						// A unit name not yet known is added on the fly.
						Unit unit = UnitsLogic.getInstance().getUnitByName(um);
						int idUnit = -1;
						if(unit == null) {
							idUnit = UnitsLogic.getInstance().addUnit(um);
						} else {
							idUnit = unit.getId();
						}
						
						if(idUnit > 0) {
							// Finds or creates the product and its stock from the row; an id that
							// is not positive means no stock was obtained and the row is not
							// added.
							int idStock = ContaLogic.getInstance().importNirProductFromExcel(
									um, magazia, numeProdus, pretVanzare, codBare, 
									categoria, idUnit, line, idSectie, first, tvaNoi);
							if(idStock > 0) {
								double valoareAchizitie = pretAchizitie * cantitate;
								double valoareVanzare = pretVanzare * cantitate;
								
								valoareFaraTvaS += valoareAchizitie;
								valoareTotalaS += valoareVanzare;
								
								cumulatAchizitie += valoareAchizitie;
								cumulatVanzare += valoareVanzare;
								NirEntryFull toAdd = new NirEntryFull(-1,-1,idStock,numeProdus,um,cantitate,pretAchizitie,-1,-1,pretVanzare,tvaNoi.getCota(),idUnit,tvaNoi.getCota(),m.getId(),m.getLabel(),1);
								// nrCrt is the 1-based position of the entry in the current
								// receipt.
								toAdd.setNrCrt(nirItems.size() + 1);
								toAdd.compute();
								nirItems.add(toAdd);
								
								// print to the magister file
								String s = 
									line + "|" +
									Utils.getString2Decimals(valoareAchizitie) + "|" +
									Utils.getString2Decimals(valoareVanzare) + "|" +
									Utils.getString2Decimals(valoareFaraTvaS) + "|" +
									Utils.getString2Decimals(valoareTotalaS) + "|" +
									Utils.getString2Decimals(cumulatAchizitie) + "|" +
									Utils.getString2Decimals(cumulatVanzare) + "";
								
								try {
									magisterFileWriter.write(s + "\n");
									magisterFileWriter.flush();
								} catch (IOException e) {
									Logger.logException(this, e);
								}
								
								
							} else {
								System.out.println("BIG PROBLEM");
							}
						} else {
							// A unit that could be neither found nor added leaves the row out, and
							// its line number is collected in errorsAtLine.
							Logger.logWarning(this, "Linia " + line + " este definita incorect si va fi ignorata.");
							errorsAtLine.append(line + ", ");
						}
					}
				}
			});
			ExcelUtils.readExcel(facturaXls, importer);
		} catch (IOException e) {
			Logger.logException("MagisterImporter", e);
		} catch (BiffException e) {
			Logger.logException("MagisterImporter", e);
		}
	}

}
