package ro.ixsanix.contabilitate;
import java.awt.Component;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.contabilitate.export.platforma.ExportNirPlatforma;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.gui.admin.prices.PricePanelEntry;
import ro.ixsanix.restaurant.logic.PrintEticheteInterface;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.simplestocks.CheckStockInDepositInterface;
import ro.ixsanix.stocks.Lot;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.ReceptieFromStockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tags.Tag;

/**
 * Methods ending in NoCommit leave the transaction and the pooled connection to the caller. The
 * other public methods commit and release the connection in finally, so the commit runs even after
 * a failed query.
 */
public class ContaLogic  implements CheckStockInDepositInterface {
	
	private Config config;

	private StockLogic stockLogic;

	private ConnectionPool pool = ConnectionPool.getInstance();

	/**
	 * getTip gives the numeric code passed to the invoice query as tipFactura.
	 */
	public enum TIP_DOCUMENT_NIR {
		Factura(1), BonFiscal(2), BorderouAchizitii(3);

		private int tip;

		private TIP_DOCUMENT_NIR(int tip) {
			this.tip = tip;
		}

		public int getTip() {
			return tip;
		}

	}

	/**
	 * START_KEY and STOP_KEY must be present. Every other filter stays -1 when absent.
	 */
	public Vector<FacturiEntry> getFacturiNoCommit(Hashtable criteria,
			int whatToPrint) throws SQLException {
		Vector<FacturiEntry> result = new Vector<FacturiEntry>();
		Object furnizorObj = criteria
				.get("facturi_furnizor_key");
		int furnizor = -1;
		if (furnizorObj != null) {
			furnizor = (Integer) furnizorObj;
		}

		Date start = (Date) criteria.get(Constants.START_KEY);
		Date stop = (Date) criteria.get(Constants.STOP_KEY);
		Timestamp startTs = new Timestamp(start.getTime());
		Timestamp stopTs = new Timestamp(stop.getTime());

		int idSocietateaNoastra = -1;
		Object societateObj = criteria.get("Societate");
		if (societateObj != null) {
			ClientPersJuridica societatea = (ClientPersJuridica) societateObj;
			idSocietateaNoastra = societatea.getIdPersJuridica();
		}
		int tipFactura = -1;
		TIP_DOCUMENT_NIR tip_document_nir = (TIP_DOCUMENT_NIR) criteria
				.get("Tip Factura");
		if (tip_document_nir != null) {
			tipFactura = tip_document_nir.getTip();
		}

		int comandaType = -1;
		StockLogic.COMANDA_TYPE comandaTypeValue = (StockLogic.COMANDA_TYPE) criteria
				.get("Comanda Type");
		if (comandaTypeValue != null) {
			comandaType = comandaTypeValue.getIdTip();
		}

		result = getFacturiDao().getFacturi(furnizor, startTs, stopTs,
				whatToPrint, idSocietateaNoastra, tipFactura, comandaType);

		for (int i = 0; i < result.size(); i++) {
			FacturiEntry intrariFurnizoriEntry = (FacturiEntry) result
					.elementAt(i);
			int idFurnizor = intrariFurnizoriEntry.getIdFurnizor();
			Client c = ClientLogic.getInstance()
					.getClientByIdNoCommit(idFurnizor);
			// The supplier name is set only for a positive id that resolves to a client.
			if (idFurnizor > 0 && c != null) {
				intrariFurnizoriEntry.setFurnizor(c.toString());
			}
		}

		return result;
	}

	/**
	 * Get facturile neplatite pentru idFurnizor
	 * 
	 * @param idFurnizor
	 * @param whatToPrint
	 * @return
	 */
	public Vector getFacturiNeplatite(int idFurnizor, int whatToPrint) {
		// Returns an empty Vector when the query fails.
		Vector result = new Vector();
		try {
			result = getFacturiDao().getFacturiNeplatitePtFurnizor(idFurnizor,
					whatToPrint);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			pool.releaseConnection();
		}
		return result;
	}

	public Vector getRaportIntrariNoCommit(Hashtable criteria, int whatToPrint,
			boolean setFurnizor) throws SQLException {
		Vector result = new Vector();

		// These two keys must hold Integers; unboxing a missing value throws NullPointerException.
		int idStock = (Integer) criteria.get("id_stock_key");
		int idFurnizor = (Integer) criteria
				.get("facturi_furnizor_key");
		Date start = (Date) criteria.get(Constants.START_KEY);
		Date stop = (Date) criteria.get(Constants.STOP_KEY);
		Timestamp startTs = new Timestamp(start.getTime());
		Timestamp stopTs = new Timestamp(stop.getTime());

		int idSocietateaNoastra = -1;
		Object societateObj = criteria.get("Societate");
		if (societateObj != null) {
			ClientPersJuridica societatea = (ClientPersJuridica) societateObj;
			idSocietateaNoastra = societatea.getIdPersJuridica();
		}

		int comandaType = -1;
		StockLogic.COMANDA_TYPE comandaTypeValue = (StockLogic.COMANDA_TYPE) criteria
				.get("Comanda Type");
		if (comandaTypeValue != null) {
			comandaType = comandaTypeValue.getIdTip();
		}

		// The tag filter stays -1 when no Tag is stored.
		int idTag = -1;
		Tag tag = (Tag) criteria.get("");
		if (tag != null) {
			idTag = tag.getId();
		}

		int idMagazie = -1;
		Integer idMag = (Integer) criteria
				.get("id_magazie");
		if (idMag != null) {
			idMagazie = idMag;
		}

		result = getCommonsDao().getRaportIntrari(idStock, idFurnizor,
				startTs, stopTs, whatToPrint, idSocietateaNoastra,
				comandaType, idTag, idMagazie);

		// With setFurnizor, every row's supplier id must resolve to a client.
		if (setFurnizor) {
			for (int i = 0; i < result.size(); i++) {
				RaportIntrariEntry intrariFurnizoriEntry = (RaportIntrariEntry) result
						.elementAt(i);
				Client c = ClientLogic.getInstance().getClientByIdNoCommit(
						intrariFurnizoriEntry.getIdFurnizor());
				intrariFurnizoriEntry.setFurnizor(c.toString());
			}
		}

		return result;
	}

	/**
	 * Returns an empty Vector when the query fails.
	 */
	public Vector getRaportIntrari(Hashtable criteria, int whatToPrint) {
		try {
			Vector result = getRaportIntrariNoCommit(criteria, whatToPrint,
					true);
			return result;
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			pool.releaseConnection();
		}
		return new Vector();
	}

	public Factura getFacturaByIdNoCommit(int idFactura) throws SQLException {
		Factura result = getFacturiDao().getByIdNoCommit(idFactura);
		return result;
	}

	public Factura getFacturaById(int idFactura) {
		try {
			Factura result = this
					.getFacturaByIdNoCommit(idFactura);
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
		// Null here means either no invoice or a logged SQL error.
		return null;
	}

	public Nir getNirByFacturaId(int idFactura) {
		try {
			return this.getNirByFacturaIdNoCommit(idFactura);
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

	public Nir getNirByFacturaIdNoCommit(int idFactura) throws SQLException {
		return getNiruriDao().getByFacturaId(idFactura);
	}

	public Vector<ExportNirPlatforma> getExportNirPlatforma(Timestamp start,
			Timestamp stop) {
		Vector result = new Vector();
		try {
			result = getCommonsDao().getExportNirPlatforma(start, stop);
			for (int i = 0; i < result.size(); i++) {
				ExportNirPlatforma intrariFurnizoriEntry = (ExportNirPlatforma) result
						.elementAt(i);
				Client c = ClientLogic.getInstance().getClientByIdNoCommit(
						intrariFurnizoriEntry.getIdFurnizor());
				// Every exported supplier must be a legal-person client for this cast. If a lookup
				// fails midway, the rows filled so far are still returned.
				ClientPersJuridica cpj = (ClientPersJuridica) c;
				intrariFurnizoriEntry.setFurnizor(c.toString());
				intrariFurnizoriEntry.setCui(cpj.getCodFurnizor());
			}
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
		return result;
	}

	/**
	 * Reprint nirul pentru factura asociata
	 * 
	 * @param parent
	 * @param idFactura
	 * @param societate
	 */
	public void reprintNir(Component parent, int idFactura, String societate) {
		// Looks up the NIR of the invoice, then reprints it with its current entries.
		try {
			Nir nir = getNiruriDao().getByFacturaId(idFactura);
			Vector entries = getDataForNir(nir.getId());
			reprintNir(parent, nir.getId(), entries, societate);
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
	}

	public void reprintNir(Component parent, int idNir, Vector items,
			String societate) {
		String foFile = prepareNirPrint(idNir, items, societate);
		if (foFile != null) {
			// 0 or less skips printing, 1 prints without asking, and any other value asks first.
			int printNir = Config.getInstance().getInt("printNir");
			if (printNir > 0) {
				int nrExemplare = Config.getInstance().getInt("niruriNrExemplare");
				if (printNir == 1) {
					PrintLogic.getInstance().printPdf(foFile, nrExemplare);
				} else {
					if (DialogUtils.confirmDialog(parent, "Tiparim nir",
							LangRoAll.confirmare)) {
						PrintLogic.getInstance().printPdf(foFile,
								nrExemplare);
					}
				}
			}
			// The PDF is saved and the path shown whether or not it was printed.
			String destination = pdfNir(foFile, idNir);
			DialogUtils.okDialog(parent, "Nirul a fost salvat pe disc la "
							+ destination, "Nir salvat");
		} else {
			DialogUtils.errorDialog(parent, "Erori la salvare nir",
					"Nir nesalvat");
		}
	}

	/**
	 * Print etichete barcode de lot pentru intrarile din nir
	 * @param items
	 * @param nrCopii
	 */
	public void printEticheteReceptieLot(Vector<NirEntryFull> items, int nrCopii) {
		
			try {
				for (NirEntryFull item : items) {
					int idLot = item.getIdLot();
					if (idLot<=0) continue;
					
					Lot lot = stockLogic.getLotByIdNoCommit(idLot);
					item.setLot(lot);
					if (lot == null) continue;
					Map<Constants.ETICHETA_LOT_FIELDS,String> map = new Hashtable<Constants.ETICHETA_LOT_FIELDS, String>();
					map.put(Constants.ETICHETA_LOT_FIELDS.PRODUS_NAME, item.getDenumireProdus());
					map.put(Constants.ETICHETA_LOT_FIELDS.PRODUS_BARCODE, item.getCodBare());
					map.put(Constants.ETICHETA_LOT_FIELDS.LOT_NR, lot.getNr());
					map.put(Constants.ETICHETA_LOT_FIELDS.LOT_EXPIRARE,
							Formatters.DATE_FORMAT_RO.format(lot.getExpirare()));
					map.put(Constants.ETICHETA_LOT_FIELDS.LOT_BARCODE, lot.getCodbare());
					
					PrintLogic.getInstance().printEtichetaBarcodeLot(map,nrCopii);
				}
			} catch (SQLException e) {
				Logger.logException(this, e);
			}finally {
				try {
					pool.commit();
				} catch (SQLException e) {
					Logger.logException(this, e);
				}
				pool.releaseConnection();
			}
		
		
	}

	public void printEticheteReceptieLot(Component parent,
			Vector<NirEntryFull> items) {
		// 0 or less disables lot labels, 2 asks first, and any other positive value prints without
		// asking. Copy counts that are not valid integers print nothing.
		int printNir = Config.getInstance().getInt("lotPrintEticheteAtNir");
		if (printNir > 0) {
			boolean print = true;
			if (printNir == 2) {
				print = DialogUtils.confirmDialog(parent, "Tiparim etichete LOT",
						LangRoAll.confirmare);
			}

			if (print) {
				String s = DialogUtils.inputDialog(parent, "1",
						LangRoAll.numarCopii);
				if (Validators.correctInteger(s)) {
					int i = Integer.parseInt(s);
					printEticheteReceptieLot(items, i);
				}
			}
		}
	}

	/**
	 * Labels are built only for products whose first barcode starts with the configured
	 * barcodePrefix; "NULL" is the default prefix when none is set. The path from
	 * printEticheteRaftA4 is returned, or null when no labels were requested.
	 */
	public String printEticheteReceptieA4(Component parent,
			Vector<NirEntryFull> items) {
		// print etichete daca este cazul
		int printNir = Config.getInstance().getInt("printEticheteAtNir");
		String etichetePath = null;
		boolean somethingToDo = false;
		if (printNir > 0) {
			if (printNir == 1) {
				somethingToDo = true;
			} else {
				if (DialogUtils.confirmDialog(parent, "Tiparim etichete",
						LangRoAll.confirmare)) {
					somethingToDo = true;
				}
			}
		}

		if (somethingToDo) {
			Vector<PricePanelEntry> entries = null;
			try {
				String generatedCodBarePrefix = config.getStringNoCommit(
						"barcodePrefix", "NULL");
				entries = new Vector<PricePanelEntry>();
				for (NirEntryFull nirEntryFull : items) {
					Product product = stockLogic
							.getProductForStockNoCommit(nirEntryFull
									.getIngredientId());
					if (product == null)
						continue;
					String codBare = NomeclaturaLogic.getInstance()
							.getFirstBarcodeByIdProd(product.getId());
					if (codBare != null
							&& codBare.startsWith(generatedCodBarePrefix)) {
						PricePanelEntry pe = new PricePanelEntry();
						pe.setProduct(nirEntryFull.getDenumireProdus());
						pe.setPret(nirEntryFull.getPpuvtva());
						pe.setIdProduct(product.getId());
						pe.setCodBare(codBare);
						pe.setCodIntern(product.getCod() + "");
						pe.setMustPrint(true);
						// The quantity is truncated to whole copies, e.g. 2.7 gives 2 labels and
						// 0.5 gives none.
						pe.setCopies((int) nirEntryFull.getCant());

						entries.add(pe);
					}
				}
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			} finally {
				try {
					pool.commit();
				} catch (SQLException e) {
					Logger.logException(this, e);
				}
				pool.releaseConnection();
			}

			// Printing happens after the connection is released. A failed query leaves only the
			// entries gathered before the error.
			etichetePath = RestLogic.getInstance().printEticheteRaftA4(entries,
					new PrintEticheteInterface() {

						@Override
						public int getCopyCount(PricePanelEntry currentItem) {

							return currentItem.getCopies();
						}
					});
		}
		return etichetePath;
	}

	/**
	 * Preia pretul de achizitie pentru un produs. La gestiune CMP foloseste
	 * pretul CMP, altfel, daca se cere, pretul lotului curent; daca nu
	 * gaseste pret, foloseste ultimul pret de achizitie.
	 * 
	 * @param idStock
	 * 
	 * @param quantity
	 * 
	 * @param useCurrentLot
	 * 
	 * @return pretul de achizitie
	 */
	public double getPretAchizitieForStock(int idStock, double quantity,
			boolean useCurrentLot) {
		double result = 0;
		try {
			result = getPretAchizitieForStockNoCommit(idStock,
					quantity, useCurrentLot);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			pool.releaseConnection();
		}

		return result;
	}

	/**
	 * -1 is the "no price found" marker. In CMP mode, or when useCurrentLot is true and no lot
	 * price is found, the value falls back to the last purchase price. With useCurrentLot false
	 * outside CMP, the last purchase price is always used.
	 */
	public double getPretAchizitieForStockNoCommit(int idStock,
			double quantity, boolean useCurrentLot) throws SQLException {
		double result = -1;
		boolean pretOK = false;

		if (isGestiuneCMP()) {
			result = stockLogic.getPriceByCMP(idStock,
					DateUtils.getCurrentTimestamp());
		} else {
			if (useCurrentLot) {
				result = stockLogic.getPretAchizitieLotCurentNoCommit(
						DateUtils.getCurrentTimestamp(), idStock, -1, quantity);
			}
		}
		// A CMP price of exactly -1 is treated the same as a missing one.
		pretOK = result != -1;

		if (!pretOK) {
			result = getFacturaEntriesDao()
					.getUltimulPretAchizitie(idStock);
		}
		return result;
	}

	private boolean isGestiuneCMP() throws SQLException {
		// The gestiuneTip value is compared case-insensitively, so "CMP" and "cmp" both select CMP
		// pricing.
		return config.getStringNoCommit("gestiuneTip").equalsIgnoreCase("cmp");
	}

	public Magazie getLastMagazieIntrareForStock(int idStock) {
		try {
			int id = getNirEntriesDao().getLastMagazieIntrare(
					idStock);
			if (id > 0) {
				Magazie magazieById = this.stockLogic.getMagazieById(id);
				return magazieById;
			}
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

	public void readFacturaXml(String xmlFile,
			ReceptieFromStockInterface inter, int idSocietateaNoastra) {
		try {
			SAXParser p = new SAXParser();
			XMLReader reader = p;
			// fara DOCTYPE, deci fara entitati externe
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

			ImportFacturaXmlHandler handler = new ImportFacturaXmlHandler(
					inter, stockLogic, idSocietateaNoastra);

			reader.setContentHandler(handler);
			reader.setErrorHandler(handler);
			// Results reach the caller only through the handler and inter. IO and parse errors are
			// logged, not thrown.
			reader.parse(xmlFile);

		} catch (IOException e) {
			Logger.logException(this, e);
		} catch (SAXException e) {
			Logger.logException(this, e);
		}
	}

	/**
	 * Returns the written path, or null when writing fails.
	 */
	public String exportFacturaXml(String outFile, Factura f, Nir nir) {
		try {
			StringBuffer result = prepareExportFacturaXml(f, nir);
			FileUtils.writeTextToFile(outFile, result.toString());
			return outFile;
		} catch (IOException e) {
			Logger.logException(this, e);
		}
		return null;
	}

	/**
	 * Construieste XML-ul de export pentru factura si intrarile nirului
	 */
	private StringBuffer prepareExportFacturaXml(Factura f, Nir nir) {
		StringBuffer result = new StringBuffer();
		Timestamp date = f.getDateadd();
		String data = Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(date);
		String serie = f.getSerieFactura();
		int idFurnizor = f.getIdFurnizor();
		String auto = f.getAuto();
		double total = f.getTotal();
		double totaGen = f.getTotalGeneral();
		double totalTva = f.getTotalTva();
		// Root element carrying the invoice header and NIR number; one stock child per NIR entry
		// follows.
		result.append("<factura serie=\"" + serie + "\"" + " nr_nir=\""
				+ nir.getNumarNir() + "\"" + " data=\"" + data + "\"" + " id_furnizor=\""
				+ idFurnizor + "\"" + " auto=\"" + auto + "\"" + " total=\""
				+ total + "\"" + " total_tva=\"" + totalTva + "\""
				+ " total_general=\"" + totaGen + "\"" + " >\n");

		Vector newData = getDataForNir(nir.getId());

		for (int i = 0; i < newData.size(); i++) {
			NirEntryFull nirEntryFull = (NirEntryFull) newData.elementAt(i);
			result.append("\t<stock ");
			result.append(" idStock=\"" + nirEntryFull.getIngredientId()
					+ "\"");
			result.append(" idMagazie=\"" + nirEntryFull.getIdMagazie() + "\"");
			// Quantities and prices are written with three decimals.
			result.append(" cant=\""
					+ Utils.getString3Decimals(nirEntryFull.getCant()) + "\"");
			result.append(" pretAcz=\""
					+ Utils.getString3Decimals(nirEntryFull.getPpuc()) + "\"");
			result.append(" id_tva=\"" + nirEntryFull.getIdTva() + "\"");

			// Entries marked facturaOnly get a sale price of -1, so no sale price is written for
			// them.
			double ppuvTva = -1;

			if (!nirEntryFull.isFacturaOnly())
				ppuvTva = nirEntryFull.getPpuvtva();

			result.append(" pretVz=\"" + Utils.getString3Decimals(ppuvTva)
					+ "\" />\n");
		}

		result.append("</factura>");
		return result;
	}

}
