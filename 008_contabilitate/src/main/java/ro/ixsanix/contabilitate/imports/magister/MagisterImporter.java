/*
 * Imports purchase invoices from a spreadsheet, turns them into one NIR per supplier, and writes a
 * running-totals CSV alongside. GenericFacturaXlsImporter calls importLine once per row.
 * Consecutive rows with the same client name, ignoring case, accumulate NIR entries and buy and
 * sell totals in the anonymous handler's fields. When the name changes, the collected entries are
 * saved as a closed NIR for the previous client in one transaction, and the per-client totals are
 * reset. Each accepted row also appends its amounts and running totals to a pipe-separated CSV in
 * the temp directory.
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

	public static void importFacturiPeFurnizori(File file) {
		try {
			StringBuffer sb = new StringBuffer();
			// The first sectie and the first TVA serve as defaults for every imported product and
			// entry.
			Sectie s = (Sectie) NomeclaturaLogic.getInstance().getAllSectii().get(0);
			final int idSection = s.getId();
			final Tva defaultTva = (Tva) TvaLogic.getInstance().getTvas().get(0);
			final String csvFile = FileUtils.getTempDir() + File.separator + "magister_import_pe_furnizori.csv";
			final FileWriter csvFileWriter = new FileWriter(csvFile);
			csvFileWriter.write("Linie|achizitieProdus|vanzareProdus|achizitiNir|vanzareNir|achizitieCumulat|vanzareCumulat\n");
			csvFileWriter.flush();
		
			ExcelUtils.readExcel(file, new GenericFacturaXlsImporter(new GenericFacturaXlsImporterInterface() {
				private String lastClientName = null;
				private Vector nirEntries = new Vector();
				float clientBuyTotal=0f;
				float clientSellTotal = 0f;
				float buyCumulated = 0f;
				float sellCumulated = 0f;
				// Starts at the current time; each saved NIR moves it forward one minute, so their
				// timestamps are distinct and in order.
				Date lastDate = new Date();
				
				public void importLine(String gestiune, String client, String produs, String umProdus, String serieOuAutomat, float produsCantitate, float produsCostPret, float produsAdausValoare, int liniiExcelIndex) {
					// a new client closes the NIR collected for the previous one
					if (lastClientName != null) {
						if (!client.equalsIgnoreCase(lastClientName)) {
							
							// Margin of the previous client, used to pick a TVA by its cota.
							// Example: buy 100 and sell 124 give 1.24 - 1 = 0.24 after rounding;
							// if no TVA has that cota, the default is used.
							float marja = clientSellTotal / clientBuyTotal - 1f;
							marja = FloatUtils.roundFloat(marja, 2);
							Tva tva = TvaLogic.getInstance().getTvaByCota(marja);
							
							try {
								String nrNir="1";
	
								Client c = ClientLogic.getInstance().getClientByNameNoCommit(lastClientName);
								// Creates the supplier as a legal person when no client has that
								// name, then reads it back to get its id.
								while (c==null) {
									ClientLogic.getInstance().addPersJuridicaNoCommit(lastClientName, "", "", "", 1, "", "", "", "", "", "", "", "", "", "", 0.0f, -1, "", 0, 0f, nrNir, "", "", "", "", "");
									c = ClientLogic.getInstance().getClientByNameNoCommit(lastClientName);
								}
								
								lastDate = DateUtils.addMinutesToDate(lastDate, 1);
								Timestamp ts = new Timestamp(lastDate.getTime());
								Tva useTva = (tva == null) ? defaultTva : tva;
								int nirNumber = ContaLogic.getInstance().getNextNrNir();
								int idNir = ContaLogic.getInstance().addNirNoCommit(nirNumber + "", "", ts, c.getId(), useTva.getId(), nirNumber, 
										(Vector)nirEntries, false, new Vector(), true);
								// Closes the NIR with the buy total, the markup as sell minus buy,
								// and the sell total.
								ContaLogic.getInstance().closeNirNoCommit(idNir, 0f, 0f, 0f, 
											clientBuyTotal, clientSellTotal - clientBuyTotal, clientSellTotal);
								ConnectionPool.getInstance().commit();
							} catch (SQLException e) {
								Logger.logException(this, e);
								try {
									ConnectionPool.getInstance().rollBack();
								} catch (SQLException ex) {
									Logger.logException(this, ex);
								}
							} finally {
								ConnectionPool.getInstance().releaseConnection();
							}
							
							// Entries and totals are reset even when saving failed, so the next
							// client starts from zero.
							nirEntries.clear();
							clientBuyTotal = 0f;
							clientSellTotal = 0f;
						}
					}
					// Set before the magazie and unit checks, so a dropped row still counts for
					// grouping by client.
					lastClientName = client;
					Magazie m = StockLogic.getInstance().getMagazieByLabel(gestiune);
					if (m==null) {
						Logger.logWarning(this, "Linia " + liniiExcelIndex + " : Magazia " + gestiune + " nu exista.");
						return;
					}
					Unit u = UnitsLogic.getInstance().getUnitByName(umProdus);
					int idUnit = 0;
					if (u == null) {
						// An unknown unit is created on the fly; a non-positive id from either
						// path drops the row.
						idUnit = UnitsLogic.getInstance().addUnit(umProdus);
					} else {
						idUnit = u.getId();
					}
					if (idUnit <= 0) {
						Logger.logWarning(this, "Linia " + liniiExcelIndex + " este definita incorect si va fi ignorata.");
						sb.append(liniiExcelIndex + ", ");
						return;
					}
					int idProduct =     ContaLogic.getInstance().importNirProductFromExcel(umProdus, gestiune, produs, produsAdausValoare, serieOuAutomat, client, idUnit, 
									   liniiExcelIndex, idSection, s, defaultTva);
						
					if (idProduct>0) {
						// Buy uses the cost price and sell uses produsAdausValoare, each times
						// quantity. Example: quantity 2, cost 10 and produsAdausValoare 12 give 20
						// and 24, which are added to both the client totals and the cumulative
						// totals.
						float clientBuy = produsCostPret * produsCantitate;
						float clientSell = produsAdausValoare * produsCantitate;
						
						clientBuyTotal+=clientBuy;
						clientSellTotal+=clientSell;
						buyCumulated += clientBuy;
						sellCumulated += clientSell;
						
						NirEntryFull nirEntry = new NirEntryFull(
								-1,
								-1, 
								idProduct, 
								produs, 
								umProdus, 
								produsCantitate, 
								produsCostPret, 
								-1, 
								-1, 
								produsAdausValoare, 
								defaultTva.getCota(), 
								idUnit, 
								defaultTva.getCota(), 
								m.getId(), 
								m.getLabel());
						
						// Entries are numbered from 1 in the order they are added, and compute
						// runs before the entry is stored.
						nirEntry.setNrCrt(nirEntries.size()+1);
						nirEntry.compute();
						nirEntries.add(nirEntry);
						
						
						// CSV row: the Excel line, this row's buy and sell, the client totals and
						// the cumulative totals, each to two decimals.
						StringBuffer line = new StringBuffer().append(liniiExcelIndex + "|").
						append(Utils.getString2Decimals(clientBuy)).append("|").
						append(Utils.getString2Decimals(clientSell)).append("|").
						append(Utils.getString2Decimals(clientBuyTotal)).append("|").
						append(Utils.getString2Decimals(clientSellTotal)).append("|").
						append(Utils.getString2Decimals(buyCumulated)).append("|").
						append(Utils.getString2Decimals(sellCumulated));
						
						try {
							csvFileWriter.write(line.toString() + "\n");
							// Flushed after every row, so the CSV is readable even if the import
							// stops partway.
							csvFileWriter.flush();
						} catch (IOException e) {
							Logger.logException(this, e);
						}

					} else {
						System.out.println("BIG PROBLEM");
					}
				}
			}));
		} catch (IOException e1) {
			Logger.logException("MagisterImporter", e1);
		} catch (BiffException e1) {
			Logger.logException("MagisterImporter", e1);
		}
	}
	
}
