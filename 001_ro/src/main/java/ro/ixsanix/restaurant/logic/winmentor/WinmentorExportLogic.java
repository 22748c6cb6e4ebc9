/*
 * Exports restaurant data as INI-style text files in the section/key layout WinMentor imports, and
 * imports articles from a semicolon-separated WinMentor file. exportDateWinMentor takes the
 * destination folder, working year and month, and date range from the shared accounting export
 * dialog, then writes six files in a fixed order. The four dated writers query with NoCommit calls
 * on the shared ConnectionPool. They commit only after their file is written, roll back on any
 * exception, and release the connection in finally. When a product or stock has no external-code
 * mapping, the user is prompted to enter one, and declining aborts that document. importArticole
 * creates or updates stocks, products, recipes and their mappings, and commits once at the end.
 */
package ro.ixsanix.restaurant.logic.winmentor;

import java.awt.Component;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.ini4j.Wini;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.Factura;
import ro.ixsanix.contabilitate.FacturiEntry;
import ro.ixsanix.contabilitate.Nir;
import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.contabilitate.export.ContaExportBean;
import ro.ixsanix.contabilitate.export.ContaGenericExport;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.RaportGestiuneEntry;
import ro.ixsanix.stocks.SaleDescarcareBean;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ContaExportMapping;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.TipDocument;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.registre.RegistreLogic;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.units.UnitsLogic;

/**
 * Stateless apart from the lazily created singleton; every export and import goes through
 * getInstance().
 */
public class WinmentorExportLogic {
	private static WinmentorExportLogic instance;
	
	
	/**
	 * Synchronized, so two threads calling this for the first time at once still create only one
	 * instance.
	 */
	public static synchronized WinmentorExportLogic getInstance() {
		if (instance == null)
			instance = new WinmentorExportLogic();
		return instance;
	}
	
	private WinmentorExportLogic() {
	}

	/**
	 * The dated file names join the two period bounds, each formatted with DATE_FORMAT_RO, as in
	 * facturi_<d1>__<d2>.txt. Each of the four dated writers catches its own exceptions, so a
	 * failure or an aborted mapping in one still lets the later writers run. The returned value is
	 * the folder chosen in the dialog, not any file name.
	 */
	public String exportDateWinMentor (Component parentComponent, ProductPriceInterface productPriceInterface) {
		ContaExportBean exportBean = ContaGenericExport.exportDateConta(parentComponent);
		String destinationPath = exportBean.getDestinationPath();
		int anLucru = exportBean.getAnStart();
		int lunaLucru = exportBean.getLunaStart();
		Date d1 = exportBean.getD1();
		Date d2 = exportBean.getD2();
		
		// Articles and partners do not depend on the period. They are written first, into fixed
		// file names, and each run overwrites them.
		writeArticoleFile (destinationPath);
		writePartneriFile (destinationPath);
		writeFacturiFile (destinationPath+File.separator+"facturi_"+Formatters.DATE_FORMAT_RO.format(d1)+"__"+Formatters.DATE_FORMAT_RO.format(d2)+".txt", d1, d2, anLucru, lunaLucru);
		writeBonConsumFile (destinationPath+File.separator+"bonconsum_"+Formatters.DATE_FORMAT_RO.format(d1)+"__"+Formatters.DATE_FORMAT_RO.format(d2)+".txt", d1, d2, anLucru, lunaLucru);
		writeMonetarFile (destinationPath+File.separator+"monetar_"+Formatters.DATE_FORMAT_RO.format(d1)+"__"+Formatters.DATE_FORMAT_RO.format(d2)+".txt", d1, d2, anLucru, lunaLucru);
		writeNotaPredareFile (destinationPath+File.separator+"notepredare_"+Formatters.DATE_FORMAT_RO.format(d1)+"__"+Formatters.DATE_FORMAT_RO.format(d2)+".txt", d1, d2, anLucru, lunaLucru);
		return destinationPath;
	}
	
	/**
	 * Builds the whole incoming-invoice file in memory and writes it only after every invoice and
	 * item has been resolved, so an abort leaves no file. Each invoice gets a [Factura_n] header
	 * and a matching [Items_n] block with the same 1-based n. Its items come from the NIR linked
	 * to the invoice, not from the invoice itself.
	 */
	private void writeFacturiFile (String fileName, Date d1, Date d2, int anLucru, int lunaLucru) {
		StringBuffer sb = new StringBuffer();
		
		try {
			// direct se foloseste pool-ul de conexiuni!
			Vector allGroupTvaincasare = ClientLogic.getInstance().getPartnersInGroupNoCommit("pers_juridice_groups_tvaincasare", -1 ); 
			boolean tvaIncasare = Config.getInstance().getBooleanNoCommit("contaTvaLaIncasareEnabled");
			
			Hashtable criterii = new Hashtable();
			criterii.put("facturi_furnizor_key" , -1);			
			criterii.put(Constants.START_KEY, d1);
			criterii.put(Constants.STOP_KEY, d2);
			
			ContaLogic instance = ContaLogic.getInstance();
			// The criteria hold the period bounds and a supplier key of -1. TotalFacturi below is
			// the size of this result, and every result gets exactly one section, so the count
			// matches the sections.
			Vector vectorNoteIntrare = instance.getFacturiNoCommit(criterii, 2);
			
			sb.append("[InfoPachet]\n");
			sb.append("AnLucru="+anLucru+"\n");
			sb.append("LunaLucru="+lunaLucru+"\n");
			sb.append("TipDocument=FACTURA INTRARE\n");
			sb.append("TotalFacturi="+vectorNoteIntrare.size()+"\n\n");
			
			int noteIntrare = 1;
			FacturiEntry facturaEntry;
			for (Iterator iter = vectorNoteIntrare.iterator(); iter.hasNext();) {
				facturaEntry = (FacturiEntry) iter.next();

				Factura factura = instance.getFacturaById (facturaEntry.getIdFactura());


				Nir nir = instance.getNirByFacturaId(factura.getId());
				// TotalArticole is the number of NIR lines, and one Item_ line is written per NIR
				// line. The two always agree unless the method aborts.
				Vector vectorNirEntries = instance.getDataForNirNoCommit(nir.getId());
				
				sb.append("\n\n\n\n[Factura_"+(noteIntrare)+"]\n");
				sb.append("NrDoc="+factura.getSerieFactura()+"\n");
				sb.append("Data="+Formatters.DOTTED_DATE_FORMAT_RO.format(factura.getDateadd())+"\n"); // vezi factura.getDateAdd (sau sa luam data facturii???)
				sb.append("NrNir="+nir.getNumarNir()+"\n");

				int idFurnizor = factura.getIdFurnizor();
				ClientPersJuridica furnizor = (ClientPersJuridica) ClientLogic.getInstance().getClientByIdNoCommit(idFurnizor);

				sb.append("CodFurnizor="+furnizor.getCui()+"\n"); // vezi factura.getCuiFurnizor
				// Vector.contains compares with equals against the group's partner objects, so a
				// match depends on how ClientPersJuridica defines equality.
				boolean tvaIncasareThis = allGroupTvaincasare.contains(furnizor);
				// Either condition is enough. If the config flag is on, every invoice gets D; if
				// it is off, only suppliers in the group get D and all others get N.
				if (tvaIncasareThis || tvaIncasare) {
					sb.append("TVAINCASARE=D\n");
				} else {
					sb.append("TVAINCASARE=N\n");
				}
				sb.append("Scadenta="+Formatters.DOTTED_DATE_FORMAT_RO.format(factura.getDateadd())+"\n"); // vezi factura.getDateAdd (sau sa luam data facturii???)
				sb.append("Majorari=0\n");
				sb.append("TotalArticole="+vectorNirEntries.size()+"\n");
				sb.append("Discount=0\n\n\n");
	
				sb.append("[Items_"+(noteIntrare)+"]\n");
				int itemCounter = 1;
				
				NirEntryFull nirEntry;
				for (Iterator iterEntries = vectorNirEntries.iterator(); iterEntries.hasNext();) {
					nirEntry = (NirEntryFull)iterEntries.next();
					// The lookup may open dialogs and wait for the user. It returns null only when
					// the user declines to enter a code.
					ContaExportMapping mapping = getExportMappingForStock (nirEntry.getIngredientId(), nirEntry.getDenumireProdus());
					if (mapping == null) {
						ConnectionPool.getInstance().rollBack();
						// Returning inside try still runs finally, so the connection is released.
						// No file is written because the write comes after the loop.
						return; // tactica goto
					}
					
					float cant = (float) nirEntry.getCant();
					float ppuc = (float) nirEntry.getPpuc();
	
					// The item line is external code;unit;quantity;unit price;warehouse;. Quantity
					// and price are both narrowed to float and formatted to two decimals.
					sb.append("Item_"+itemCounter+"="+mapping.getExternalCode()+";"+nirEntry.getUm()+";"+Utils.getString2Decimals(cant)+";"+Utils.getString2Decimals(ppuc)+";"+nirEntry.getMagazie()+";\n");
					itemCounter++;
				}				
				noteIntrare++;
			}					
			
			// The file write comes before the commit. If the write throws, the catch below rolls
			// back the transaction.
			FileUtils.writeTextToFile(fileName, sb.toString());
			ConnectionPool.getInstance().commit();
		} catch (Exception e) {
			Logger.logException (this, e);
			// A failing rollback is only logged. The connection is still released in finally.
			try {
				ConnectionPool.getInstance().rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		} finally {
			ConnectionPool.getInstance().releaseConnection();
		}
	}
	
	
	/**
	 * Writes one [ArticoleNoi_<stock id>] section per stock returned by the power-search query.
	 * Every article is marked as not a service, with an empty service account. A write failure is
	 * only logged, and this method does no commit, rollback or release on the pool.
	 */
	private void writeArticoleFile (String destinationPath) {
		StringBuffer sb = new StringBuffer();
	
		Vector vectorArticole = StockLogic.getInstance().getPowerSearchStocks();
		for (Iterator iter = vectorArticole.iterator(); iter.hasNext();) {
			Stock stock = (Stock)iter.next();
			
			String denumire = stock.getLabel();
			int idStock = stock.getId();
			
			sb.append("[ArticoleNoi_"+stock.getId()+"]\n");
			sb.append("Denumire="+denumire+"\n");
			// The space after N is written as part of the value.
			sb.append("Serviciu=N \n");
			sb.append("ContServiciu="+"\n\n");
		}
		
		try {
			FileUtils.writeTextToFile(destinationPath+File.separator+"articole.txt", sb.toString());
		} catch (IOException e) {
			Logger.logException (this, e);
		}
	}

	/**
	 * Writes one [ParteneriNoi_<CUI>] section per supplier that is a legal person; any other
	 * supplier object is skipped. Because sections are keyed by CUI, two suppliers sharing a CUI
	 * produce two sections with the same name. The country is fixed to Romania, the county is left
	 * as a single space, and the same ';'-joined address fills both Adresa and Sediu.
	 */
	private void writePartneriFile (String destinationPath) {
        StringBuffer sb = new StringBuffer();

        ContaLogic instance = ContaLogic.getInstance();
        Vector furnizori = instance.getFurnizori(-1);
        for (Iterator iter = furnizori.iterator(); iter.hasNext();) {
            Object next = iter.next();
            if (next instanceof ClientPersJuridica) {
                ClientPersJuridica pj = (ClientPersJuridica) next;
                sb.append("[ParteneriNoi_" + pj.getCui() + "]\n");
                sb.append("Denumire=" + pj.getCompanyName() + "\n");
                sb.append("Tara=Romania\n");
                sb.append("Localitate=" + pj.getCity() + "\n");
                sb.append("Judet= \n");
                sb.append("Adresa=" + pj.getAddressAsString(';') + "\n");
                sb.append("Sediu=" + pj.getAddressAsString(';') + "\n");
                sb.append("Telefon=" + pj.getTelefoaneShort(";") + "\n");
                sb.append("Email=" + pj.getEmail() + ";" + pj.getEmail() + "\n");
                sb.append("\n");
            }
        }

        try {
            FileUtils.writeTextToFile(destinationPath + File.separator + "partner.txt", sb.toString());
        } catch (IOException e) {
            Logger.logException(this, e);
        }		
	}
	
	/**
	 * Produces handover notes, one per warehouse per day that had recipe-product sales. The file
	 * is first truncated so that Wini loads no old sections. The sections are built in memory and
	 * stored only at the end, so an abort leaves the file empty. Per day there are three passes:
	 * check that every product is mapped, group stock discharge values by warehouse, then write
	 * one note per warehouse.
	 */
	private void writeNotaPredareFile (String fileName, Date d1, Date d2, int anLucru, int lunaLucru) {
		try {
			FileUtils.writeTextToFile(fileName, "");
			Wini iniFile = new Wini(new File(fileName));
			
			SalesEntry salesEntry;
			iniFile.put("InfoPachet", "AnLucru", anLucru+"");
			iniFile.put("InfoPachet", "LunaLucru", lunaLucru+"");
			iniFile.put("InfoPachet", "TipDocument", "NOTA PREDARE");
			
			// The loop walks each day, and the criteria below cover only dayThis, so each note
			// holds that day's sales and dayThis also sets the Data of each note.
			Vector daysInTimeInterval = DateUtils.getDaysInPerioada(d1, d2);
			Hashtable criterii;
			int notaProdCounter = 1;
			for (Iterator iterDays = daysInTimeInterval.iterator(); iterDays.hasNext();) {
				Date dayThis = (Date) iterDays.next();
				criterii = new Hashtable();
				criterii.put(Constants.START_KEY, DateUtils.getStartOfDay(dayThis));
				criterii.put(Constants.STOP_KEY, DateUtils.getEndOfDay(dayThis));
				criterii.put("tip_produs_key", "Produs reteta");
				criterii.put(Constants.GRUPARE_KEY, "Dupa id sale");
				
				Vector salesReport = RestLogic.getInstance().getSalesReportNoCommit(criterii, 2);
				
				// A day with no sales yields no note and draws no register number.
				if (salesReport.size() <= 0)
					continue;
				
				

				// grupam dupa magazie
				Hashtable magazieDescarcari = new Hashtable();
				// Every product of the day is checked for a mapping before anything for that day
				// is written. This guarantees the direct lookup in the third pass finds a mapping
				// for each product.
				for (Iterator iter = salesReport.iterator(); iter.hasNext();) {
					 salesEntry = (SalesEntry)iter.next();
					 ContaExportMapping mapping = getExportMappingForProduct (salesEntry.getIdProduct(), salesEntry.getProduct());
					 if (mapping == null) { // nu se poate continua. Abandon!!
						 ConnectionPool.getInstance().rollBack();
						 // The return skips store(), so notes already put for earlier days never
						 // reach the file. The connection is still released in finally.
						 return;
					 }
				}
				 
				
				for (Iterator iter = salesReport.iterator(); iter.hasNext();) {
					 salesEntry = (SalesEntry)iter.next();
					 int idSale = salesEntry.getIdSale();
					 
					 // One sale can discharge stock from several warehouses. The same sales entry
					 // can therefore appear in several warehouse notes, each time with the
					 // discharge value for that warehouse only.
					 Vector valDescarcataForSale = StockLogic.getInstance().getValDescarcataForSaleNoCommit(idSale);
					 SaleDescarcareBean saleDescarcareBean;
					 for (Iterator iterDescarcare = valDescarcataForSale.iterator(); iterDescarcare.hasNext();) {
						 saleDescarcareBean = (SaleDescarcareBean) iterDescarcare.next();
						 int idMagazie = saleDescarcareBean.getIdMagazie();
						 
						 // Keys are the autoboxed warehouse ids. The Integer cast in the third
						 // pass depends on this.
						 Vector listaBeanuri = (Vector) magazieDescarcari.get(idMagazie);
						 if (listaBeanuri == null) {
							 listaBeanuri = new Vector();
							 magazieDescarcari.put(idMagazie, listaBeanuri);
						 }
						 
						 WinmentorSaleNoteProductieBean bean = new WinmentorSaleNoteProductieBean();
						 bean.setSalesEntry(salesEntry);
						 bean.setValoareDescarcare(saleDescarcareBean.getValDescarcarePa());
						 listaBeanuri.add(bean);					 
					 }
				}
				
				Magazie magazie;
				String denMagazie;
				WinmentorSaleNoteProductieBean noteProducerBean;

				
				
				// Hashtable iteration order is not sorted. Which warehouse gets which Nota_n and
				// register number follows the table's internal order.
				Set entrySet = magazieDescarcari.keySet();
				for (Iterator iterDescarcari = entrySet.iterator(); iterDescarcari.hasNext();) {
					Integer idMagazie = (Integer) iterDescarcari.next();
					
					magazie = StockLogic.getInstance().getMagazieByIdNoCommit(idMagazie);
					denMagazie = magazie.getLabel();
					
					
					// One register number is drawn per warehouse note. NrDoc is this register
					// number, while notaProdCounter only numbers the sections inside the file.
					int nrNota = RegistreLogic.getInstance().getNewNumberForRegistruNoCommit(WinmentorExportType.NOTA_PREDARE.exportKey, WinmentorExportType.NOTA_PREDARE.label, true);
					// nota productie entry
					String key = "Nota_"+(notaProdCounter);
					iniFile.put(key, "NrDoc",""+nrNota);
					iniFile.put(key, "Data", Formatters.DOTTED_DATE_FORMAT_RO.format(dayThis));
					iniFile.put(key ,"Gestsursa",denMagazie);
	
					String keyForItems = "Items_"+(notaProdCounter);
					Vector listaGestiuni = (Vector) magazieDescarcari.get(idMagazie);
					int itemNPCounter = 1;
					for (Iterator iterNP = listaGestiuni.iterator(); iterNP.hasNext();) {
						noteProducerBean = (WinmentorSaleNoteProductieBean) iterNP.next();
						SalesEntry salesEntryNP = noteProducerBean.getSalesEntry(); 
						int idProduct = salesEntryNP.getIdProduct();
						ContaExportMapping contaExportMappingForIdProduct = RestLogic.getInstance().getContaExportMappingForIdProduct (idProduct);
						
						// The unit price is the discharge value spread over the quantity sold: for
						// example, 30 over a quantity of 4 gives 7.50. The unit is always written
						// as BUC.
						float pu = noteProducerBean.getValoareDescarcare() / salesEntryNP.getQuantity(); // ce pret??
						String itemCursor = contaExportMappingForIdProduct.getExternalCode()+";BUC;"+Utils.getString2Decimals(salesEntryNP.getQuantity())+";"+Utils.getString2Decimals(pu)+";"+denMagazie;
						
						iniFile.put(keyForItems, "Item_"+itemNPCounter, itemCursor);
						itemNPCounter++;
					}	
					// TotalArticole counts the beans for this warehouse, which is exactly the
					// number of Item_ lines just written.
					iniFile.put (key, "TotalArticole", listaGestiuni.size());

					notaProdCounter++;
				}
			}
			
			// The counter starts at 1 and goes up after each note, so subtracting one gives the
			// note count. That count is 0 when no day had sales.
			iniFile.put("InfoPachet", "TotalNote", notaProdCounter-1);
			iniFile.store();
			// store() writes entries as key = value. The rewrite removes the spaces around the
			// separator, and it would also change any value that contains " = ".
			FileUtils.writeTextToFile(fileName, FileUtils.readFileToString(fileName).replace(" = ", "="));
			ConnectionPool.getInstance().commit();
		} catch (Exception e) {
			Logger.logException (this, e);
			try {
				ConnectionPool.getInstance().rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		} finally {
			ConnectionPool.getInstance().releaseConnection();
		}
	}
	

	/**
	 * Loops until a mapping exists or the user declines. Each round shows an error, asks whether
	 * to enter the code now, and saves a valid input as a mapping with stock id -1, then reads the
	 * mapping again. Empty or invalid input skips the save, so the loop repeats the prompts.
	 * Declining breaks out with null, which callers treat as a signal to abort. The dialogs have
	 * no parent component.
	 */
	private ContaExportMapping getExportMappingForProduct(int idProduct, String productName) throws SQLException {
		ContaExportMapping contaExportMappingForIdProduct = RestLogic.getInstance().getContaExportMappingForIdProduct (idProduct);
		while (contaExportMappingForIdProduct == null) {
			DialogUtils.errorDialog(null, "Nu am gasit codul extern pentru produsul : "+productName+", id="+idProduct, LangRoAll.nuPotContinua);
			boolean confirmDialog = DialogUtils.confirmDialog(null, "Introducem ACUM codul extern din Mentor", LangRoAll.confirmare);
			if (confirmDialog) {
				String inputDialog = DialogUtils.inputDialog(null, "", "Introduceti codul extern !");
				if (Validators.correctString(inputDialog)) {
					RestLogic.getInstance().addContaExportMapping(inputDialog, idProduct, -1);
				}
			} else {
				break; // nu se poate continua.
			}
	
			contaExportMappingForIdProduct = RestLogic.getInstance().getContaExportMappingForIdProduct (idProduct);
		}
		return contaExportMappingForIdProduct;
	}
	
	/**
	 * Same loop as the product version, but it keys on the stock id. A code entered here is saved
	 * with product id -1.
	 */
	private ContaExportMapping getExportMappingForStock(int idStock, String stockName) throws SQLException {
		ContaExportMapping contaExportMappingForIdStock = RestLogic.getInstance().getContaExportMappingForIdStock (idStock);
		while (contaExportMappingForIdStock == null) {
			DialogUtils.errorDialog(null, "Nu am gasit codul extern pentru stoc : "+stockName+", id "+idStock, LangRoAll.nuPotContinua);
			boolean confirmDialog = DialogUtils.confirmDialog(null, "Introducem ACUM codul extern din Mentor", LangRoAll.confirmare);
			if (confirmDialog) {
				String inputDialog = DialogUtils.inputDialog(null, "", "Introduceti codul extern !");
				if (Validators.correctString(inputDialog)) {
					RestLogic.getInstance().addContaExportMapping(inputDialog, -1, idStock);
				}
			} else {
				break; // nu se poate continua.
			}
	
			contaExportMappingForIdStock = RestLogic.getInstance().getContaExportMappingForIdStock(idStock);
		}
		return contaExportMappingForIdStock;
	}
	
	
	/**
	 * Writes one Monetar_n section per day of the period, including days with no sales; such a day
	 * has zero items but still draws a register number. Each sale line gets its own Item_ entry.
	 * The day's discounts are totalled, and their VAT share is derived from that total. As with
	 * the notes, an abort before store() leaves the file empty.
	 */
	private void writeMonetarFile (String fileName, Date d1, Date d2, int anLucru, int lunaLucru) {
		try {
			FileUtils.writeTextToFile(fileName, "");
			Wini iniFile = new Wini(new File(fileName));
			
			int monetarCounter = 1;
			iniFile.put("InfoPachet", "AnLucru", anLucru+"");
			iniFile.put("InfoPachet", "LunaLucru", lunaLucru+"");
			iniFile.put("InfoPachet", "TipDocument", "MONETAR");
			
			Vector daysInTimeInterval = DateUtils.getDaysInPerioada(d1, d2);
			Date dayThis;
			Hashtable criterii;
			// The register symbol, cash desk and VAT rate are read once. Every day's section uses
			// the same values.
			String simbolCarnet = Config.getInstance().getString("contaExportMonetareSimbolCarnet", "M");
			String casa = Config.getInstance().getString("contaExportMonetareCasa", "CasaLei");
			float tvaProcent = (float) Config.getInstance().getDouble("tvaProcent");
			for (Iterator iterDays = daysInTimeInterval.iterator(); iterDays.hasNext();) {
				
				dayThis = (Date) iterDays.next();
				
				criterii = new Hashtable();
				Date dateStart = DateUtils.getStartOfDay(dayThis);
				Date dateStop = DateUtils.getEndOfDay(dayThis);
				criterii.put(Constants.START_KEY, dateStart);
				criterii.put(Constants.STOP_KEY, dateStop);
				float sumaCentralizatoareTotalDiscount = 0f;
				
				// Unlike the handover notes, these criteria set no product type and no grouping,
				// so every kind of sale in the day is listed.
				Vector salesReport = RestLogic.getInstance().getSalesReportNoCommit(criterii, 2);
				SalesEntry salesEntry;
				int itemCounter = 1;
				for (Iterator iter = salesReport.iterator(); iter.hasNext();) {
					String keyForItems = "Items_"+(monetarCounter);
					 salesEntry = (SalesEntry)iter.next();
					 ContaExportMapping mapping = getExportMappingForProduct (salesEntry.getIdProduct(), salesEntry.getProduct());
					 if (mapping == null) { // nu se poate continua. Abandon!!
						 ConnectionPool.getInstance().rollBack();
						 return;
					 }
										
					
					String externalCodeProdus = mapping.getExternalCode();
					
					// The item line is external code;BUC;quantity;sale price;category;. Here the
					// price comes from the sales entry, not from stock discharge values.
					String iesireItemLine = externalCodeProdus+";BUC;"+Utils.getString2Decimals(salesEntry.getQuantity())+";"+Utils.getString2Decimals(salesEntry.getPrice())+";"+salesEntry.getCategory()+";";
					
					iniFile.put(keyForItems, "Item_"+itemCounter, iesireItemLine);
					
					sumaCentralizatoareTotalDiscount += salesEntry.getDiscount(); // in valuta !
					itemCounter++;
				}
				
				// This takes the VAT contained in a gross amount and treats tvaProcent as a
				// fraction. For example, a discount of 119 at 0.19 gives 119 / 1.19 * 0.19 =
				// 19.00.
				float tvaDiscount = sumaCentralizatoareTotalDiscount / (1 + tvaProcent) * tvaProcent;
				
				// monetar entry
				String keyForThisMonetar = "Monetar_"+(monetarCounter);
				iniFile.put(keyForThisMonetar, "Operat","D");
				int publicInvoiceCounter = RegistreLogic.getInstance().getNewNumberForRegistruNoCommit (WinmentorExportType.MONETAR.exportKey, WinmentorExportType.MONETAR.label, true);
				iniFile.put(keyForThisMonetar ,"NrDoc",""+publicInvoiceCounter);
				iniFile.put(keyForThisMonetar ,"SimbolCarnet",simbolCarnet);
				iniFile.put(keyForThisMonetar ,"Operatie","A");
				iniFile.put(keyForThisMonetar ,"Data",Formatters.DOTTED_DATE_FORMAT_RO.format(dayThis)); 
				iniFile.put(keyForThisMonetar ,"Casa",casa);
				// Each sales entry either adds one Item_ line or aborts the method. The report
				// size therefore equals the number of item lines.
				iniFile.put(keyForThisMonetar ,"TotalArticole",salesReport.size());
				iniFile.put(keyForThisMonetar ,"CEC","0");
				iniFile.put(keyForThisMonetar ,"CARD","0");
				iniFile.put(keyForThisMonetar ,"BONVALORIC","0");
				iniFile.put(keyForThisMonetar ,"Observatii","");
				iniFile.put(keyForThisMonetar ,"Discount",Utils.getString2Decimals(sumaCentralizatoareTotalDiscount));
				iniFile.put(keyForThisMonetar ,"TVADiscount",Utils.getString2Decimals(tvaDiscount));
				monetarCounter++;
			}
			
			iniFile.put("InfoPachet", "TotalMonetare", monetarCounter-1);
			iniFile.store();
			FileUtils.writeTextToFile(fileName, FileUtils.readFileToString(fileName).replace(" = ", "="));
			ConnectionPool.getInstance().commit();
		} catch (Exception e) {
			Logger.logException (this, e);
			try {
				ConnectionPool.getInstance().rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		} finally {
			ConnectionPool.getInstance().releaseConnection();
		}
	}
	
	/**
	 * Writes one Bon_n section for every day and every warehouse, even when nothing left that
	 * warehouse that day. Each section draws a register number. Items come from the stock
	 * management report for that warehouse and day, so each exit line carries the value of the
	 * goods that went out.
	 */
	private void writeBonConsumFile (String fileName, Date d1, Date d2, int anLucru, int lunaLucru) {
		try {
			FileUtils.writeTextToFile(fileName, "");
			Wini iniFile = new Wini(new File(fileName));
			
			iniFile.put("InfoPachet", "AnLucru", anLucru+"");
			iniFile.put("InfoPachet", "LunaLucru", lunaLucru+"");
			iniFile.put("InfoPachet", "TipDocument", "BON DE CONSUM");
	
			// The warehouse list is loaded once and reused for every day.
			Vector vectorMagazii = StockLogic.getInstance().getAllMagaziiNoCommit();
			Vector daysInTimeInterval = DateUtils.getDaysInPerioada(d1, d2);
			Date dayThis;
			Magazie magazie;
			int bonConsumCounter = 1;
			for (Iterator iterDays = daysInTimeInterval.iterator(); iterDays.hasNext();) {
				dayThis = (Date) iterDays.next(); 
				for (Iterator iterMagazii = vectorMagazii.iterator(); iterMagazii.hasNext();) {
					magazie = (Magazie) iterMagazii.next();
	
					// consum entry
					String keyForThisIesire = "Bon_"+(bonConsumCounter);
					// bonConsumCounter numbers the sections inside the file, while this register
					// value becomes NrDoc.
					int bonConsumCounterInterior = RegistreLogic.getInstance().getNewNumberForRegistruNoCommit(WinmentorExportType.BON_CONSUM.exportKey, WinmentorExportType.BON_CONSUM.label, true);
					iniFile.put(keyForThisIesire, "NrDoc", ""+bonConsumCounterInterior);
					iniFile.put(keyForThisIesire , "Data", Formatters.DOTTED_DATE_FORMAT_RO.format(dayThis)); 
					iniFile.put(keyForThisIesire , "GestConsum", magazie.getLabel());
					
					// As in the notes, the report covers only dayThis, so each day has its own
					// totals.
					Hashtable map = new Hashtable();
					map.put(Constants.START_KEY, DateUtils.getStartOfDay(dayThis));
					map.put(Constants.STOP_KEY, DateUtils.getEndOfDay(dayThis));
					map.put("id_magazie", magazie.getId());
					map.put("finit_ingredient", 1);
					map.put("vanzare_achizitie", 2);
					map.put("Include produse sterse", 1);
					
					// Joins every document type into a comma list and then drops the trailing
					// comma, so types A and B give "A,B". With no types the list stays empty.
					Vector tipuriDocument = StockLogic.getInstance().getDocumentInterface().getAllTipDocument();
					String tipDocument = "";
					for (Iterator iter = tipuriDocument.iterator(); iter.hasNext();) {
						TipDocument td = (TipDocument)iter.next();
						tipDocument += td.getTip();
						tipDocument += ",";
					}
					if (tipDocument.length() > 0) {
						tipDocument = tipDocument.substring(0, tipDocument.length()-1);
					}
					map.put("tip_document", tipDocument);
					
					// folosim generateRaportGestiuneNoCommit pt ca de acolo avem valoarea totala ieşită!!
					Vector raportGestiuni = StockLogic.getInstance().generateRaportGestiuneNoCommit(map, true, 2);
					
					RaportGestiuneEntry gestiuneEntry; 
					String keyForItems = "Items_"+(bonConsumCounter);
					int itemCounter = 1;
					for (Iterator iterIesiri = raportGestiuni.iterator(); iterIesiri.hasNext();) {
						gestiuneEntry = (RaportGestiuneEntry) iterIesiri.next();
						
						int stockId = gestiuneEntry.getIdStoc();
						String um = gestiuneEntry.getUm();
						
						// Purchase price per unit = value out / quantity out, for example 50 / 4 =
						// 12.50. A quantity out of 0 gives a price of 0.
						float pretProdus = gestiuneEntry.getCantIesita() != 0 ? (float) (gestiuneEntry.getValIesitaAcz() / gestiuneEntry.getCantIesita()) : 0f;
						
						ContaExportMapping mapping = getExportMappingForStock (stockId, gestiuneEntry.getProdus());
						if (mapping == null) { 
							ConnectionPool.getInstance().rollBack();
							return;
						}
						
						String externalCode = mapping.getExternalCode();
						// The fields are code;unit;quantity out with three
						// decimals;0;warehouse;empty field;unit purchase price;. Quantity uses
						// three decimals while price uses two.
						String iesireItemLine = externalCode +";"+um+";"+Utils.getString3Decimals(gestiuneEntry.getCantIesita())+";0;"+magazie.getLabel()+";;"+Utils.getString2Decimals(pretProdus)+";";
						iniFile.put(keyForItems, "Item_"+itemCounter, iesireItemLine);
						itemCounter++;
					}	
					// TotalArticole is the report size. It matches the Item_ lines because each
					// entry either adds one line or aborts the whole file.
					iniFile.put (keyForThisIesire, "TotalArticole", raportGestiuni.size());
					bonConsumCounter++;
				}
			}		
			
			iniFile.put("InfoPachet", "TotalBonuri", bonConsumCounter-1);
			iniFile.store();

			FileUtils.writeTextToFile(fileName, FileUtils.readFileToString(fileName).replace(" = ", "="));

			
			ConnectionPool.getInstance().commit();
		} catch (Exception e) {
			Logger.logException (this, e);
			try {
				ConnectionPool.getInstance().rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		} finally {
			ConnectionPool.getInstance().releaseConnection();
		}
	}
	
	
	/**
	 * Each line must split into 14 ';'-separated fields. The fields used are: 2 name, 3 external
	 * code, 4 unit, 5 barcode, 7 accounting type, 8 finished type, 10 price and 13 family. The
	 * external code decides whether new records are created or existing mapped records are
	 * updated. All changes share one transaction that is committed after the last line, so any
	 * exception rolls back every line already processed.
	 */
	public void importArticole (String articoleFileName, Component parentComponent) {
		
		StockLogic stockLogic = StockLogic.getInstance();
		Vector allTvas = TvaLogic.getInstance().getTvas();
		Tva tva = (Tva) allTvas.get(0);
		
		LineNumberReader lnr = null;
		try {
			lnr = new LineNumberReader (new FileReader (articoleFileName));
			String line = null;
			int lineNumber = 0;
			while ((line = lnr.readLine()) != null) {
				lineNumber++;
				
				Vector vector = Utils.splitStringKeepStructure(line, ';', ' ');
				// A malformed line lets the user skip it or cancel. Cancelling throws, which rolls
				// back the whole import.
				if (vector.size() != 14) {
					boolean confirmDialog = DialogUtils.confirmDialog(parentComponent, "Linia " + lineNumber + " nu respecta structura. Va rog verificati!! Continuam", LangRoAll.confirmare);
					if (confirmDialog) {
						continue;
					} else {
						throw new Exception("Canceled by user");
					}
				}
				
				
				
				
				String den = (String)vector.get(2);
				String codExtern = (String)vector.get(3);
				String um = (String)vector.get(4);
				
				// A line without an external code is skipped with a warning and changes nothing.
				if (!Validators.correctString(codExtern)) { // e normal! Daca tip serviciu {si un articol de genul imip si inpachet ???}
					Logger.logWarning(this, "Linia "+lineNumber+" nu are cod extern.");
					continue;
				}
								
				String codBare = (String)vector.get(5);
				String tipProdus = (String)vector.get(7);
				String tipProdusFinit = (String)vector.get(8);
				String pretString = (String)vector.get(10);
				// An unparsable price throws NumberFormatException. Unlike the skip cases, this
				// reaches the outer catch and rolls back the entire import.
				float price = Float.parseFloat(pretString);

				// These config names are read again for every line, inside the current
				// transaction.
				String serviciuString = Config.getInstance().getStringNoCommit("contaTipContabilServiciuName");
				String mpString = Config.getInstance().getStringNoCommit("contaTipContabilMateriiPrime");
				String prodFinitaString = Config.getInstance().getStringNoCommit("contaTipContabilProduse");
				
				
				
				// The comparisons ignore case. A service is never stockable, and a finished
				// product is never stockable. A raw material is both an ingredient and stockable
				// unless it is also typed as a service.
				boolean tipServiciu = tipProdus.equalsIgnoreCase(serviciuString); 
				boolean ingredient = tipProdusFinit.equalsIgnoreCase(mpString);
				// serviciile si produsele (retete) nu sunt stocabile
				boolean stocabil = !tipServiciu && !tipProdusFinit.equalsIgnoreCase(prodFinitaString);
			
				
				System.out.println("Line nr : "+lineNumber);
				int idFamilie = -1;
				// Anything that is not a raw material needs an existing category whose name
				// matches the family field. If the family is missing or unknown, the line is
				// skipped.
				if (!ingredient) { // daca este produs sau serviciu
					String familie = (String)vector.get(13); 
					if (!Validators.correctString(familie)) {
						Logger.logWarning(this, "Categorie lipsa pt MARFA : Ignoram linia : "+lineNumber+" ("+line+")");
						continue;
					}
					
					Categorie category = NomeclaturaLogic.getInstance().getCategoryByNameNoCommit(familie);
					if (category == null) { // eroare
						continue;
					}
					idFamilie = category.getId();
				}

				int idUnit = -1;
				// Units are resolved only for stockable articles. An unknown unit name is created
				// on the fly, so the unit id stays -1 for non-stockable lines.
				if (stocabil) {
					Unit unit = UnitsLogic.getInstance().getUnitByNameNoCommit(um);
					if (unit == null) {
						idUnit = UnitsLogic.getInstance().addUnitNoCommit(um);
					} else {
						idUnit = unit.getId();
					}
				}
				
				ContaExportMapping mapping = ContaLogic.getInstance().getWinmentorExportInterface().getContaExportMappingForCodExtern (codExtern);
				if (mapping == null) {
					int idStock = -1;
					int idProduct = -1;
					
					// A stock with the same name is reused and updated rather than duplicated. A
					// stockable article that is not a raw material also gets a finished product
					// tied to that stock, with the next free product code.
					if (stocabil) {
						Stock stock = stockLogic.getStockByNameNoCommit(den);
						if (stock == null) {
							idStock = stockLogic.addStockNoCommit(den, idUnit, 0, 0, price, true);
						} else {
							idStock = stock.getId();
							stockLogic.updateStockNoCommit(idStock, den, idUnit, stock.getWarningLevel(), stock.getCriticalLevel(), true);
						}
						
						if (!ingredient) {
							idProduct = StockLogic.getInstance().addProdusFinitNoCommit(den, idStock, idFamilie, NomeclaturaLogic.getInstance().getNextProductCodeNoCommit(), codBare, false, false, null);
						}
					} else { // retete!
						int productCode = NomeclaturaLogic.getInstance().getNextProductCodeNoCommit();
						int[] retId = RestLogic.getInstance().newRetetaProductNoCommit(idFamilie, den, price, new Vector(), productCode, 
								codBare, den, den, "", "", "", false, true, false, new Vector(), null);
						idProduct = retId[0];
					}
					// Whichever side was not created stays -1 in the mapping. A raw-material stock
					// maps with product -1, and a recipe maps with stock -1.
					ContaLogic.getInstance().getWinmentorExportInterface().addContaExportMapping(codExtern, idProduct, idStock);
				} else { // exista mapping deja!
					
					// With an existing mapping the ids are trusted, but they are checked against
					// the database. A missing stock or product, or a product that differs from the
					// one linked to the stock, is reported and the line is skipped.
					if (stocabil) {
						int idStock = mapping.getIdStock();
						Stock stock = stockLogic.getStockByIdNoCommit(idStock);
						if (stock == null) {
							DialogUtils.errorDialog(parentComponent, "CodExtern "+codExtern+" are idStock :"+idStock+" dar stock is null !!", "Linie ignorata: "+lineNumber);
							continue;
						}
						
						if (!ingredient) {
							int idProduct = mapping.getIdProduct();
							Product product = NomeclaturaLogic.getInstance().getProductByIdNoCommit(idProduct);
							if (product == null) {
								DialogUtils.errorDialog(parentComponent, "CodExtern (stocabil) "+codExtern+" are idProduct :"+idProduct+" dar product is null !!", "Linie ignorata: "+lineNumber);
								continue;
							}
							
							
							Product product_stock = stockLogic.getProductForStockNoCommit(idStock);
							if (product_stock.getId() != idProduct) {
								DialogUtils.errorDialog(parentComponent, "CodExtern (stocabil) "+codExtern+" are idProduct in mapare : "+idProduct+" dar in produse_finite : "+product_stock.getId()+" !!", "Linie ignorata: "+lineNumber);
								continue;
							}

							
							// For a finished product, the barcode and price are updated on both
							// the stock and the product record before the stock itself is
							// refreshed.
							product_stock.setCodBare(codBare);
							stockLogic.updatePriceForStockNoCommit(idStock, price);
							NomeclaturaLogic.getInstance().updateProductNoCommit(product_stock, price, new Vector());
						}
						// This stock update runs for raw materials and for stockable finished
						// products alike, refreshing the name and unit from the file.
						stockLogic.updateStockNoCommit(idStock, den, idUnit, stock.getWarningLevel(), stock.getCriticalLevel(), true);
					} else { // retete!! avem idProduct
						int idProduct = mapping.getIdProduct();
						Product product = NomeclaturaLogic.getInstance().getProductByIdNoCommit(idProduct);
						if (product == null) {
							DialogUtils.errorDialog(parentComponent, "CodExtern (serviciu)"+codExtern+" are idProduct :"+idProduct+" dar product is null !!", "Linie ignorata: "+lineNumber);
							continue;
						}
						
						// For recipes and services only the price is updated from the file. The
						// name and barcode are left as they are.
						NomeclaturaLogic.getInstance().updateProductNoCommit(product, price, new Vector());	
					}
				}
		 		
			}
			// Listeners are notified only after a successful commit, so they never see changes
			// that are later rolled back.
			ConnectionPool.getInstance().commit();
			stockLogic.notifyListeners(26);
			NomeclaturaLogic.getInstance().notifyListeners(2);
		} catch (Exception e) {
			Logger.logException (this, e);
			try {
				ConnectionPool.getInstance().rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		} finally {
			ConnectionPool.getInstance().releaseConnection();
			// The reader is closed last, after the connection is released. Errors on close are
			// ignored.
			if (lnr != null) {
				try {
					lnr.close();
				} catch (IOException e) {
				}
			}
		}		
	}
}
