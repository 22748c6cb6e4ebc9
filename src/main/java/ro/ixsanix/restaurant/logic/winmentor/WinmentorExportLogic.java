/*
 * Builds text import packages for an external accounting program from the restaurant's purchase,
 * sales and stock data, and reads that program's article list back into products, stocks and code
 * mappings. The main export asks the user for a period and a folder through ContaGenericExport. It
 * then writes one document file per kind (purchase documents, daily cash sales, consumption,
 * transfers, handover notes, price changes, inventory increases and decreases), plus partner and
 * article lists. Most writers fill an ini4j Wini, store it, then reread the text to turn " = "
 * into "=". Most also commit the pooled connection on success, roll back on error and release it
 * in finally. Purchase exporters share an ordered code map that exportArticole turns into article
 * entries, and missing external codes are created on demand by prompting or by generating them.
 */
package ro.ixsanix.restaurant.logic.winmentor;

import java.awt.Component;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;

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
import ro.ixsanix.facturi.FacturiEmiseView;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.SimpleMonetarView;
import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.BonConsum;
import ro.ixsanix.stocks.BonConsumItem;
import ro.ixsanix.stocks.Corectie;
import ro.ixsanix.stocks.FisaMagazieEntry;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.ModificarePret;
import ro.ixsanix.stocks.RaportGestiuneEntry;
import ro.ixsanix.stocks.SaleDescarcareBean;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.StockTransfer;
import ro.ixsanix.stocks.StockTransferItem;
import ro.ixsanix.utils.AtrFloat;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ContaExportMapping;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.TipDocument;
import ro.ixsanix.utils.facturi.FacturaItemView;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.registre.RegistreLogic;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.units.UnitsLogic;

public class WinmentorExportLogic {

	/**
	 * Lazily created single instance handed out by getInstance.
	 */
	private static WinmentorExportLogic instance;

	/**
	 * Synchronized so that two threads calling this first at the same time still end up sharing
	 * one instance.
	 */
	public static synchronized WinmentorExportLogic getInstance() {
		if (instance == null) {
			instance = new WinmentorExportLogic();
		}
		return instance;
	}

	/**
	 * Private so that the only way to get an object is getInstance.
	 */
	private WinmentorExportLogic() {

	}

	/**
	 * Strategy that lets exportDiffInventarGeneric produce both the stock increase and the stock
	 * decrease file from the same inventory correction entries: accept picks the entries of one
	 * direction, getRealQty turns them into a positive quantity, and the three string methods
	 * supply the header document type, the InfoPachet total key and the SimbolCarnet value.
	 */
	private interface MarireDiminuareInterf {
		public boolean accept(FisaMagazieEntry f);

		public double getRealQty(FisaMagazieEntry f);

		public String getTipDocument();

		public String getTotalText();

		public String getSerieCarnet();
	}

	/**
	 * Pairs a registry key with its display name; the pair is passed to
	 * RegistreLogic.getNewNumberForRegistruNoCommit to draw the next NrDoc for generated documents
	 * that carry no number of their own.
	 */
	private static enum RegistreConstants {
		NOTA_PREDARE("export_winmentor_note_predare", "Nota Predare"), BON_CONSUM("export_winmentor_bon_consum",
				"Bon Consum"), MODIFICARE_PRET("export_winmentor_modificare_pret",
						"Modificare pret"), BON_TRANSFER("export_winmentor_bon_transfer",
								"Bon transfer"), MONETAR("export_winmentor_monetar", "Monetar");

		String key;
		String nume;

		RegistreConstants(String key, String nume) {
			this.key = key;
			this.nume = nume;
		}
	}

	/**
	 * Runs the full period export and returns the chosen folder, or null when the export dialog is
	 * cancelled and nothing is written. Partners are written first. The three purchase exports
	 * share coduriProduse, so the exportArticole call at the end can list every external code they
	 * used. Each step handles its own errors, so a failure in one file does not stop the following
	 * ones.
	 */
	public String exportDateWinMentor(Component parent, ProductPriceInterface productInterface) {
		ContaExportBean exportBean = ContaGenericExport.exportDateConta(parent);
		if (exportBean == null) {
			return null;
		}
		String destinationPath = exportBean.getDestinationPath();
		int anStart = exportBean.getAnStart();
		int lunaStart = exportBean.getLunaStart();
		Date d1 = exportBean.getD1();
		Date d2 = exportBean.getD2();

		exportFurnizori(destinationPath);

		// Insertion order is kept, so articles are listed in the order their codes first appeared;
		// putting a code twice keeps a single entry holding the later name.
		Map<String, String> coduriProduse = Collections.synchronizedMap(new LinkedHashMap<String, String>());

		// Every file name is a prefix followed by the start and stop dates in DATE_FORMAT_RO
		// joined by "__", so exports for different periods land side by side in the same folder.
		String niruriFacturiFile = destinationPath + File.separator + "facturi_" + Formatters.DATE_FORMAT_RO.format(d1)
				+ "__" + Formatters.DATE_FORMAT_RO.format(d2) + ".txt";
		exportNiruriFacturi(niruriFacturiFile, d1, d2, anStart, lunaStart, coduriProduse);

		String niruriBonFiscalFile = destinationPath + File.separator + "bonurifiscale_"
				+ Formatters.DATE_FORMAT_RO.format(d1) + "__" + Formatters.DATE_FORMAT_RO.format(d2) + ".txt";
		exportBonuriFiscaleAchizitie(niruriBonFiscalFile, d1, d2, anStart, lunaStart, coduriProduse);

		String niruriBonAchizitieFile = destinationPath + File.separator + "bonuriachizitie_"
				+ Formatters.DATE_FORMAT_RO.format(d1) + "__" + Formatters.DATE_FORMAT_RO.format(d2) + ".txt";
		exportBorderouAchizitie(niruriBonAchizitieFile, d1, d2, anStart, lunaStart, coduriProduse);

		String monetarFile = destinationPath + File.separator + "monetar_" + Formatters.DATE_FORMAT_RO.format(d1)
				+ "__" + Formatters.DATE_FORMAT_RO.format(d2) + ".txt";
		// A null sales list makes exportMonetar query each day's sales itself; it also writes
		// articole.txt from its own code map, and the call at the end of this method writes
		// articole.txt again from the purchase codes.
		exportMonetar(monetarFile, d1, d2, anStart, lunaStart, null, destinationPath);

		String consumuriFile = destinationPath + File.separator + "bonconsum_" + Formatters.DATE_FORMAT_RO.format(d1)
				+ "__" + Formatters.DATE_FORMAT_RO.format(d2) + ".txt";
		exportConsumuri(consumuriFile, d1, d2, anStart, lunaStart);

		String transferuriFile = destinationPath + File.separator + "transfer_" + Formatters.DATE_FORMAT_RO.format(d1)
				+ "__" + Formatters.DATE_FORMAT_RO.format(d2) + ".txt";
		exportTransferuri(transferuriFile, d1, d2, anStart, lunaStart);

		String predareFile = destinationPath + File.separator + "notepredare_" + Formatters.DATE_FORMAT_RO.format(d1)
				+ "__" + Formatters.DATE_FORMAT_RO.format(d2) + ".txt";
		exportNotePredare(predareFile, d1, d2, anStart, lunaStart);

		String modifPretFile = destinationPath + File.separator + "modificaripret_"
				+ Formatters.DATE_FORMAT_RO.format(d1) + "__" + Formatters.DATE_FORMAT_RO.format(d2) + ".txt";
		exportModificariPret(modifPretFile, d1, d2, anStart, lunaStart);

		// export marire de stoc din diferente inventar
		String marirestocFile = destinationPath + File.separator + "marirestoc_" + Formatters.DATE_FORMAT_RO.format(d1)
				+ "__" + Formatters.DATE_FORMAT_RO.format(d2) + ".txt";
		// Increases come from correction entries whose outgoing quantity is negative: an entry
		// with iesita -2.5 passes accept and exports quantity 2.5, while iesita 0 or a positive
		// value is left to the decrease export.
		exportDiffInventarGeneric(marirestocFile, d1, d2, anStart, lunaStart, new MarireDiminuareInterf() {

			@Override
			public boolean accept(FisaMagazieEntry f) {
				// doar cant intrata
				if (Utils.isValueGreaterThanZero(-f.getIesita())) {
					return true;
				}
				return false;
			}

			@Override
			public double getRealQty(FisaMagazieEntry f) {
				// marirea apare ca iesire negativa
				return -f.getIesita();
			}

			@Override
			public String getTipDocument() {
				return "MARIRE DE STOC";
			}

			@Override
			public String getTotalText() {
				return "TotalMariri";
			}

			@Override
			public String getSerieCarnet() {
				return "MS";
			}

		});

		// export diminuare de stoc din diferente inventar
		String diminuarestocFile = destinationPath + File.separator + "diminuarestoc_"
				+ Formatters.DATE_FORMAT_RO.format(d1) + "__" + Formatters.DATE_FORMAT_RO.format(d2) + ".txt";
		// Decreases take entries with a positive outgoing quantity as they are, so iesita 2.5
		// exports 2.5; together with the increase filter, each nonzero entry lands in exactly one
		// of the two files.
		exportDiffInventarGeneric(diminuarestocFile, d1, d2, anStart, lunaStart, new MarireDiminuareInterf() {

			@Override
			public boolean accept(FisaMagazieEntry f) {
				// doar cant iesita
				if (Utils.isValueGreaterThanZero(f.getIesita())) {
					return true;
				}
				return false;
			}

			@Override
			public double getRealQty(FisaMagazieEntry f) {
				return f.getIesita();
			}

			@Override
			public String getTipDocument() {
				return "DIMINUARE DE STOC";
			}

			@Override
			public String getTotalText() {
				return "TotalDiminuari";
			}

			@Override
			public String getSerieCarnet() {
				return "DS";
			}

		});

		// Runs last so that coduriProduse already holds every code collected by the three purchase
		// exports above.
		exportArticole(destinationPath, coduriProduse);

		return destinationPath;
	}

	/**
	 * The three wrappers differ only in the document type passed on, which decides both the
	 * invoices selected and the header strings written.
	 */
	private void exportNiruriFacturi(String niruriFile, Date start, Date stop, int an, int luna,
			Map<String, String> coduriProduse) {
		exportNiruriGeneric(niruriFile, start, stop, an, luna, ContaLogic.TIP_DOCUMENT_NIR.Factura, coduriProduse);
	}

	private void exportBonuriFiscaleAchizitie(String niruriFile, Date start, Date stop, int an, int luna,
			Map<String, String> coduriProduse) {
		exportNiruriGeneric(niruriFile, start, stop, an, luna, ContaLogic.TIP_DOCUMENT_NIR.BonFiscal, coduriProduse);
	}

	private void exportBorderouAchizitie(String niruriFile, Date start, Date stop, int an, int luna,
			Map<String, String> coduriProduse) {
		exportNiruriGeneric(niruriFile, start, stop, an, luna, ContaLogic.TIP_DOCUMENT_NIR.BorderouAchizitii,
				coduriProduse);
	}

	/**
	 * Header TipDocument value for each purchase document type; a type outside the three cases
	 * yields an empty string.
	 */
	private String getTipDocumentStringByTipFactura(ContaLogic.TIP_DOCUMENT_NIR tip) {
		switch (tip) {
		case Factura:
			return "FACTURA INTRARE";
		case BonFiscal:
			return "BON FISCAL INTRARE";
		case BorderouAchizitii:
			return "BON ACHIZITIE";
		}
		return "";
	}

	/**
	 * Key of the InfoPachet line that holds the document count; fiscal receipts and acquisition
	 * vouchers share "TotalBonuri".
	 */
	private String getTotalTipDocumentStringByTipFactura(ContaLogic.TIP_DOCUMENT_NIR tip) {
		switch (tip) {
		case Factura:
			return "TotalFacturi";
		case BonFiscal:
			return "TotalBonuri";
		case BorderouAchizitii:
			return "TotalBonuri";
		}
		return "";
	}

	/**
	 * Section name prefix for each document, giving headers such as [Factura_3] or [Bon_3].
	 */
	private String getItemTitleStringByTipFactura(ContaLogic.TIP_DOCUMENT_NIR tip) {
		switch (tip) {
		case Factura:
			return "Factura";
		case BonFiscal:
			return "Bon";
		case BorderouAchizitii:
			return "Bon";
		}
		return "";
	}

	/**
	 * Loads the partner groups and the period's invoices of one type inside one pooled
	 * transaction, then delegates the writing. Any exception is logged and rolled back, and the
	 * connection is released in every case.
	 */
	private void exportNiruriGeneric(String niruriFile, Date start, Date stop, int an, int luna,
			ContaLogic.TIP_DOCUMENT_NIR tip_document_nir, Map<String, String> coduriProduse) {
		try {
			Vector<Client> clientTvaLaIncasare = ClientLogic.getInstance()
					.getPartnersInGroupNoCommit("pers_juridice_groups_tvaincasare", -1);
			Vector<Client> clientPlatitorTva = ClientLogic.getInstance()
					.getPartnersInGroupNoCommit("pers_juridice_groups_platitor_tva", -1);

			// The type is set as a query criterion, and the writer filters on it again, since it
			// also receives mixed lists from exportDateWinMentorFacturiReport.
			Hashtable criteria = new Hashtable();
			criteria.put("facturi_furnizor_key", -1);
			criteria.put(Constants.START_KEY, start);
			criteria.put(Constants.STOP_KEY, stop);
			criteria.put("Tip Factura", tip_document_nir);

			ContaLogic logic = ContaLogic.getInstance();
			Vector<FacturiEntry> facturi = logic.getFacturiNoCommit(criteria, 2);

			exportNiruriGeneric(niruriFile, start, stop, an, luna, tip_document_nir, coduriProduse, facturi,
					clientTvaLaIncasare, clientPlatitorTva);
			ConnectionPool.getInstance().commit();
		} catch (Exception e) {
			Logger.logException(this, e);
			try {
				ConnectionPool.getInstance().rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		} finally {
			ConnectionPool.getInstance().releaseConnection();
		}
	}

	/*
	 * export din facturi gata calculate
	 */
	private void exportNiruriGeneric(String niruriFile, Date start, Date stop, int an, int luna,
			ContaLogic.TIP_DOCUMENT_NIR tip_document_nir, Map<String, String> coduriProduse, Vector<FacturiEntry> facturi,
			Vector<Client> clientTvaLaIncasare, Vector<Client> clientPlatitorTva) throws SQLException, IOException {
		// Writes the text by hand instead of through Wini, with CRLF line ends. i counts emitted
		// documents and names both the header section and its [Items_i] section. The method
		// neither commits nor releases the connection; the caller does. It returns early, writing
		// nothing, when the user declines to supply a missing external code.
		ContaLogic logic = ContaLogic.getInstance();

		StringBuffer text = new StringBuffer();
		String lineEnd = "\r\n";
		// When true, every item uses a generic warehouse account plus the VAT percent instead of a
		// per-product external code, and no article entries are collected.
		boolean useGenerice = VpConfig.getInstance().contaExportUseCoduriGenerice;
		int i = 1;
		for (FacturiEntry facturiEntry : facturi) {
			// Invoices of other types are skipped without consuming an index, so section numbers
			// stay consecutive.
			if (!facturiEntry.getTipFactura().equals(tip_document_nir)) {
				continue;
			}
			Factura f = logic.getFacturaById(facturiEntry.getIdFactura());
			Nir n = logic.getNirByFacturaId(f.getId());
			// newData holds the NIR lines of the invoice; its size becomes TotalArticole, and each
			// element becomes one Item line.
			Vector<NirEntryFull> newData = logic.getDataForNirNoCommit(n.getId()); // aici e valoarea fiscala

			// Four blank lines separate each document from the one before it.
			text.append(lineEnd + lineEnd + lineEnd + lineEnd + "[" + getItemTitleStringByTipFactura(tip_document_nir)
					+ "_" + i + "]" + lineEnd);

			// The regex keeps digits and dots, and only the last nine characters are kept:
			// "AB-0012345678" becomes "0012345678" and then "012345678".
			int maxChars = 9;
			String serie = f.getSerieFactura();

			// Winmentor accepta numai cifre
			serie = serie.replaceAll("[^\\d.]", "");

			if (serie.length() > maxChars) {
				serie = serie.substring(serie.length() - maxChars, serie.length());
			}
			text.append("NrDoc=" + serie + lineEnd);
			text.append("Data=" + Formatters.DOTTED_DATE_FORMAT_RO.format(f.getDateadd()) + lineEnd + lineEnd);
			int idFurnizor = f.getIdFurnizor();
			// The cast requires the supplier to be a ClientPersJuridica; any other client type
			// throws ClassCastException here.
			ClientPersJuridica cpj = (ClientPersJuridica) ClientLogic.getInstance().getClientByIdNoCommit(idFurnizor);
			// Same code rule as exportFurnizori uses, so CodFurnizor matches the [ParteneriNoi_]
			// section written to partner.txt.
			String stripped = getCorrectPartenerName(cpj, clientPlatitorTva);
			text.append("CodFurnizor=" + stripped + lineEnd);

			// Only purchase invoices carry VAT on collection (D when the supplier is in that
			// group, else N), prorata, due date (set to the invoice date) and penalty fields.
			if (tip_document_nir.equals(ContaLogic.TIP_DOCUMENT_NIR.Factura)) {
				boolean partenerCuTvaLaIncasare = clientTvaLaIncasare.contains(cpj);
				text.append("TVAINCASARE=" + (partenerCuTvaLaIncasare ? "D" : "N") + lineEnd);
				text.append("PRORATA=D" + lineEnd);
				text.append("Scadenta=" + Formatters.DOTTED_DATE_FORMAT_RO.format(f.getDateadd()) + lineEnd);
				text.append("Majorari=" + "0" + lineEnd);
			}

			text.append("TotalArticole=" + newData.size() + lineEnd);
			text.append("Observatii=Dever" + lineEnd);

			text.append("[Items_" + i + "]" + lineEnd);
			int j = 1;
			for (NirEntryFull nirEntryFull : newData) {
				Magazie m = StockLogic.getInstance().getMagazieByIdNoCommit(nirEntryFull.getIdMagazie());

				// The warehouse's materials account is written as the warehouse column of each
				// item, and its goods and non-exigible VAT accounts serve as the generic code
				// prefixes.
				String codMagazie = m.getContMateriiPrime();
				String prefixMarfa = m.getContMarfuri();
				String prefixMP = m.getContTvaNeexigibil();

				String codP1 = "";
				String um = "Buc";
				String denumireProdus = "";

				// Finished products are mapped by product id and everything else by stock id,
				// matching how exportArticole later resolves names. A null mapping means the user
				// declined to enter a code, so the transaction is rolled back and the file is not
				// written.
				if (!useGenerice) {
					ContaExportMapping mapping = null;
					// gaseste codul extern in mapping
					if (StockLogic.getInstance().isProdusFinitNoCommit(nirEntryFull.getIngredientId())) {
						Product p = StockLogic.getInstance()
								.getProductForStockNoCommit(nirEntryFull.getIngredientId());
						mapping = getMappingForIdProductWithAdding(p.getId(), nirEntryFull.getDenumireProdus());
					} else {
						mapping = getMappingForStockIdWithAdding(nirEntryFull.getIngredientId(),
								nirEntryFull.getDenumireProdus());
					}
					if (mapping == null) {
						// rollback
						ConnectionPool.getInstance().rollBack();
						return;
					}

					codP1 = mapping.getExternalCode();
					um = nirEntryFull.getUm();
					denumireProdus = nirEntryFull.getDenumireProdus();
				} else {
					// nu folosim cod extern

					if (StockLogic.getInstance().isProdusFinitNoCommit(nirEntryFull.getIngredientId())) {
						codP1 = prefixMarfa;
						denumireProdus = "Marfa generic ";
					} else {
						codP1 = prefixMP;
						denumireProdus = "Materie prima generic ";
					}

					// noul cod este <cod_generic><cota_tva>
					int idTva = nirEntryFull.getIdTva();
					Tva tva = TvaLogic.getInstance().getTvaByIdNoCommit(idTva);
					double d = FloatUtils.roundDouble(tva.getCota(), 2);
					int cotaInt = (int) Math.ceil(d * 100);
					codP1 += cotaInt;
					denumireProdus += cotaInt;
				}

				// Generic codes stay out of the article list, since they name no real product.
				if (!useGenerice) {
					coduriProduse.put(codP1, denumireProdus);
				}

				double qty = nirEntryFull.getCant();
				double ppuc = nirEntryFull.getPpuc();
				String pretVz = "";
				// daca e produs finit atunci trebuie sa dam pretul de vanzare
				if (StockLogic.getInstance().isProdusFinitNoCommit(nirEntryFull.getIngredientId())
						&& !nirEntryFull.isFacturaOnly()) {
					pretVz = Utils.getString4DecimalsNoTrunc(nirEntryFull.getPpuvtva());
				}

				// The acquisition price is grossed up with the rate rounded up to two decimals: a
				// unit cost of 10 at 0.19 becomes 11.9.
				if (tip_document_nir.equals(ContaLogic.TIP_DOCUMENT_NIR.BonFiscal)) {
					// la bonul fiscal pretul de achizitie se da cu TVA inclus
					int idTvaFurnizor = nirEntryFull.getIdTva();
					Tva tva = TvaLogic.getInstance().getTvaByIdNoCommit(idTvaFurnizor);
					double cota = tva.getCota();
					cota = FloatUtils.roundDoubleUp(cota, 2);
					ppuc *= (1.0 + cota);
				}

				// Item layout: code;unit;quantity (5 decimals);unit cost (4
				// decimals);warehouse;;;sale price; the empty fields keep later columns in their
				// positions.
				String line = "Item_" + j + "=" + codP1 + ";" + um + ";" + Utils.getString5DecimalsNoTrunc(qty) + ";"
						+ Utils.getString4DecimalsNoTrunc(ppuc) + ";" + codMagazie + ";" + ";" + ";" + pretVz + ";"
						+ lineEnd;

				text.append(line);

				// Acquisition vouchers get no per-item VAT line; invoices and fiscal receipts
				// carry the supplier's total VAT for the line.
				if (tip_document_nir.equals(ContaLogic.TIP_DOCUMENT_NIR.Factura)
						|| tip_document_nir.equals(ContaLogic.TIP_DOCUMENT_NIR.BonFiscal)) {
					text.append("Item_" + j + "_TVA="
							+ Utils.getString6DecimalsNoTrunc(nirEntryFull.getTvaFurnizorTotal()) + lineEnd);
				}

				j++;
			}
			i++;
		}

		// The trailer goes after all documents, with the total equal to i - 1. With no matching
		// documents, nothing is written and no file is created.
		if (i > 1) {
			text.append("[InfoPachet]" + lineEnd);
			text.append("AnLucru=" + an + lineEnd);
			text.append("LunaLucru=" + luna + lineEnd);
			text.append("TipDocument=" + getTipDocumentStringByTipFactura(tip_document_nir) + lineEnd);
			text.append(
					getTotalTipDocumentStringByTipFactura(tip_document_nir) + "=" + (i - 1) + lineEnd + lineEnd);

			FileUtils.writeTextToFile(niruriFile, text.toString());
		}
	}

	/**
	 * export monetare
	 *
	 * @param parent
	 * @param sales
	 * @return
	 */
	public String exportDateWinMentorSales(Component parent, Date start, Date stop, Vector<SalesEntry> sales) {

		// Writes only the cash-sales file for the sales passed in. Year and month come from
		// ContaGenericExport for the given period, but the folder is the "contaExportDir" setting
		// (default "export") made absolute. Each sale is placed on the day whose DATE_FORMAT text
		// equals its getDataOra value.
		ContaExportBean exportBean = ContaGenericExport.exportDateConta(parent, start, stop);
		int anStart = exportBean.getAnStart();
		int lunaStart = exportBean.getLunaStart();

		String destinationPath = Config.getInstance().getString("contaExportDir", "export");

		File f = new File(destinationPath);
		destinationPath = f.getAbsolutePath();

		String monetareFile = destinationPath + File.separator + "monetare_" + Formatters.DATE_FORMAT_RO.format(start)
				+ "__" + Formatters.DATE_FORMAT_RO.format(stop) + ".txt";
		exportMonetar(monetareFile, start, stop, anStart, lunaStart, sales, destinationPath);

		return destinationPath;
	}

	/**
	 * export facturi
	 *
	 * @param parent
	 * @param facturi
	 * @return path raport
	 */
	public String exportDateWinMentorFacturiReport(Component parent, Vector<FacturiEntry> facturi) {
		// Same flow as the full purchase export, but uses the caller's invoice list for all three
		// document types and commits only once, after the three files and the article list are
		// written. An SQLException rolls back, while an IOException is only logged. The folder is
		// returned whether or not the export succeeded.
		ContaExportBean exportBean = ContaGenericExport.exportDateConta(parent);
		if (exportBean == null) {
			return null;
		}
		String destinationPath = exportBean.getDestinationPath();
		int anStart = exportBean.getAnStart();
		int lunaStart = exportBean.getLunaStart();
		Date d1 = exportBean.getD1();
		Date d2 = exportBean.getD2();

		exportFurnizori(destinationPath);

		Map<String, String> coduriProduse = Collections.synchronizedMap(new LinkedHashMap<String, String>());

		try {
			Vector<Client> clientTvaLaIncasare = ClientLogic.getInstance()
					.getPartnersInGroupNoCommit("pers_juridice_groups_tvaincasare", -1);
			Vector<Client> clientPlatitorTva = ClientLogic.getInstance()
					.getPartnersInGroupNoCommit("pers_juridice_groups_platitor_tva", -1);

			String niruriFacturiFile = destinationPath + File.separator + "facturi_"
					+ Formatters.DATE_FORMAT_RO.format(d1) + "__" + Formatters.DATE_FORMAT_RO.format(d2) + ".txt";
			exportNiruriGeneric(niruriFacturiFile, d1, d2, anStart, lunaStart, ContaLogic.TIP_DOCUMENT_NIR.Factura,
					coduriProduse, facturi, clientTvaLaIncasare, clientPlatitorTva);

			String niruriBonFiscalFile = destinationPath + File.separator + "bonurifiscale_"
					+ Formatters.DATE_FORMAT_RO.format(d1) + "__" + Formatters.DATE_FORMAT_RO.format(d2) + ".txt";
			exportNiruriGeneric(niruriBonFiscalFile, d1, d2, anStart, lunaStart,
					ContaLogic.TIP_DOCUMENT_NIR.BonFiscal, coduriProduse, facturi, clientTvaLaIncasare,
					clientPlatitorTva);

			String niruriBonAchizitieFile = destinationPath + File.separator + "bonuriachizitie_"
					+ Formatters.DATE_FORMAT_RO.format(d1) + "__" + Formatters.DATE_FORMAT_RO.format(d2) + ".txt";
			exportNiruriGeneric(niruriBonAchizitieFile, d1, d2, anStart, lunaStart,
					ContaLogic.TIP_DOCUMENT_NIR.BorderouAchizitii, coduriProduse, facturi, clientTvaLaIncasare,
					clientPlatitorTva);

			// export lista articolelor

			exportArticole(destinationPath, coduriProduse);

			// all stuff ok - commit
			ConnectionPool.getInstance().commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				ConnectionPool.getInstance().rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		} catch (IOException e) {
			Logger.logException(this, e);
		} finally {
			ConnectionPool.getInstance().releaseConnection();
		}
		return destinationPath;
	}

	/*
	 * export listaarticole tuturor id-urilor, din conta export mapping
	 * 
	 * coduriProduse key, value
	 */
	private void exportArticole(String destinationPath, Map<String, String> coduriProduse) {
		// Lists every stored mapping first: product mappings with the VAT percent of the product's
		// category, stock mappings without VAT, and rows whose product or stock no longer exists
		// are skipped. The codes collected in coduriProduse follow. The finally block commits even
		// after a rollback and releases the connection. The file is still written after a database
		// error, holding whatever was gathered.
		StringBuffer result = new StringBuffer();
		try {
			Vector<ContaExportMapping> mappings = RestLogic.getInstance().getAllContaExportMapping();
			for (ContaExportMapping mapping : mappings) {
				int idProduct = mapping.getIdProduct();
				int idStock = mapping.getIdStock();
				if (idProduct > 0) {
					Product p = NomeclaturaLogic.getInstance().getProductByIdNoCommit(idProduct);

					if (p != null) {
						Categorie cat = NomeclaturaLogic.getInstance()
								.getCategoryByIdNoCommit(p.getIdCategorie());
						Tva tva = TvaLogic.getInstance().getTvaByIdNoCommit(cat.getIdTva());

						// The rate is rounded up to two decimals before scaling: 0.09 gives 9.0,
						// which addArticol prints as "ProcTVA=9".
						double tva1 = FloatUtils.roundDoubleUp(tva.getCota(), 2) * 100;
						addArticol(result, mapping.getExternalCode(), p.getName(), tva1);
					}
				} else if (idStock > 0) {
					Stock p = StockLogic.getInstance().getStockByIdNoCommit(idStock);
					if (p != null) {
						addArticol(result, mapping.getExternalCode(), p.getLabel(), null);
					}
				}
			}
		} catch (Exception e) {
			Logger.logException(this, e);
			try {
				ConnectionPool.getInstance().rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		} finally {
			try {
				ConnectionPool.getInstance().commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			ConnectionPool.getInstance().releaseConnection();
		}

		for (String codP : coduriProduse.keySet()) {
			String denumire = coduriProduse.get(codP);
			addArticol(result, codP, denumire, null);
		}

		try {
			FileUtils.writeTextToFile(destinationPath + File.separator + "articole.txt", result.toString());
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	/**
	 * Appends one [ArticoleNoi_<code>] section with "\n" line ends; every article is declared as a
	 * non-service, and ProcTVA is written only when a rate is given.
	 */
	private void addArticol(StringBuffer result, String id, String label, Double tva) {
		result.append("[ArticoleNoi_" + id + "]\n");
		result.append("Denumire=" + label + "\n");
		result.append("Serviciu=N \n");
		result.append("ContServiciu=\n");
		if (tva != null) {
			result.append("ProcTVA=" + Utils.getStringXDecimals(tva.doubleValue(), 0) + "\n");
		}
		result.append("\n");
	}

	/**
	 * Keeps only the digits of the CUI and adds "RO" for members of the VAT-payer group: "RO
	 * 123-45" becomes "12345", or "RO12345" for a payer.
	 */
	private String getCorrectPartenerName(ClientPersJuridica cpj, Vector<Client> clientPlatitorTva) {
		String cui = cpj.getCui();
		String stripped = cui.replaceAll("[^0-9]", "");
		if (clientPlatitorTva.contains(cpj)) {
			stripped = "RO" + stripped;
		}
		return stripped;
	}

	/**
	 * Writes partner.txt with one section per supplier that is a legal person; other client types
	 * are skipped. The section name uses getCorrectPartenerName so purchase documents can refer to
	 * it. A write failure is only logged.
	 */
	private void exportFurnizori(String destination) {
		StringBuffer result = new StringBuffer();
		Vector<Client> furnizori = ContaLogic.getInstance().getFurnizori(-1);
		Vector<Client> clientPlatitorTva = ClientLogic.getInstance()
				.getPartnersInGroup("pers_juridice_groups_platitor_tva", -1);
		for (Client client : furnizori) {
			if (client instanceof ClientPersJuridica) {
				ClientPersJuridica cpj = (ClientPersJuridica) client;
				String stripped = getCorrectPartenerName(cpj, clientPlatitorTva);
				result.append("[ParteneriNoi_" + stripped + "]\n");
				result.append("Denumire=" + cpj.getCompanyName() + "\n");
				result.append("Tara=Romania\n");
				result.append("Localitate=" + cpj.getCity() + "\n");
				result.append("Judet= \n");
				result.append("Adresa=" + cpj.getAddressAsString(';') + "\n");
				result.append("Sediu=" + cpj.getAddressAsString(';') + "\n");
				result.append("Telefon=" + cpj.getTelefoaneShort(";") + "\n");
				// The e-mail address is written twice, joined by ';'.
				result.append("Email=" + cpj.getEmail() + ";" + cpj.getEmail() + "\n");
				result.append("\n");
			}
		}

		try {
			FileUtils.writeTextToFile(destination + File.separator + "partner.txt", result.toString());
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	/**
	 * @param parent
	 * @param facturi
	 * @return path raport
	 */
	public String exportDateWinMentorFacturiEmise(Component parent, Vector<FacturiEmiseView> facturi) {

		// Returns null when the export dialog is cancelled, otherwise the folder, even if writing
		// fails inside exportFacturiEmise.
		ContaExportBean exportBean = ContaGenericExport.exportDateConta(parent);
		String destinationPath = null;
		if (exportBean != null) {
			destinationPath = exportBean.getDestinationPath();
			int anStart = exportBean.getAnStart();
			int lunaStart = exportBean.getLunaStart();
			Date d1 = exportBean.getD1();
			Date d2 = exportBean.getD2();

			String facturiEmiseFile = destinationPath + File.separator + "facturiemise_"
					+ Formatters.DATE_FORMAT_RO.format(d1) + "__" + Formatters.DATE_FORMAT_RO.format(d2) + ".txt";
			exportFacturiEmise(facturiEmiseFile, d1, d2, anStart, lunaStart, facturi);

		}
		return destinationPath;
	}

	/**
	 * Writes issued invoices without touching the connection pool. The file is emptied first
	 * because Wini(File) loads the file when constructed and needs it to exist; the stored "key =
	 * value" text is then rewritten to "key=value".
	 */
	private void exportFacturiEmise(String npFile, Date start, Date stop, int an, int luna,
			Vector<FacturiEmiseView> facturi) {
		try {
			FileUtils.writeTextToFile(npFile, "");
			Wini ini = new Wini(new File(npFile));

			ini.put("InfoPachet", "AnLucru", an + "");
			ini.put("InfoPachet", "LunaLucru", luna + "");
			ini.put("InfoPachet", "TipDocument", "FACTURA IESIRE");

			if (facturi != null) {
				int numarFacturi = facturi.size();
				// With a null list, only the working period and document type are written, with no
				// TotalFacturi line.
				ini.put("InfoPachet", "TotalFacturi", numarFacturi);
				int i = 1;
				for (FacturiEmiseView fev : facturi) {
					String sectionName = "Factura_" + i;
					ini.put(sectionName, "NrDoc", fev.getSerieNumar());
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
					ini.put(sectionName, "Data", simpleDateFormat.format(fev.getData()));
					ini.put(sectionName, "CodClient", fev.getIdClient());
					ini.put(sectionName, "TVAINCASARE", "");
					ini.put(sectionName, "Scadenta", simpleDateFormat.format(fev.getScadenta()));
					ini.put(sectionName, "Majorari", "");
					ini.put(sectionName, "Observatii", "Dever");
					ini.put(sectionName, "Locatie", "");
					ini.put(sectionName, "Discount", "");
					Vector<FacturaItemView> facturiItems = FacturiLogic.getInstance()
							.getFacturiItems(fev.getIdFactura());
					ini.put(sectionName, "TotalArticole", facturiItems.size());
					ini.put(sectionName, "Operat", "d");
					String itemName = "Items_" + i;
					int j = 1;
					for (FacturaItemView fi : facturiItems) {
						// Item layout: product;LEI;quantity (5 decimals);unit price with VAT (4
						// decimals), with the VAT rate on a separate Item_j_TVA key.
						ini.put(itemName, "Item_" + j, fi.getProdus() + ";LEI;"
								+ Utils.getString5DecimalsNoTrunc(fi.getCantitate()) + ";"
								+ Utils.getString4DecimalsNoTrunc(fi.getPpuCuTva()));
						ini.put(itemName, "Item_" + j + "_TVA", fi.getCotaTva());
						j++;
					}
					i++;
				}
			}
			ini.store();
			String content = FileUtils.readFileToString(npFile);
			content = content.replace(" = ", "=");
			FileUtils.writeTextToFile(npFile, content);
		} catch (IOException e) {
			Logger.logException(this, e);
		}

	}

	/**
	 * Emits one handover note per day and warehouse that has sale deductions. Each note takes a
	 * new registry number and the next index i, which names both the Nota and the Items sections.
	 * The commit after the file is written keeps those registry numbers only when the export
	 * succeeds.
	 */
	private void exportNotePredare(String npFile, Date start, Date stop, int an, int luna) {
		try {
			FileUtils.writeTextToFile(npFile, "");
			Wini ini = new Wini(new File(npFile));

			ini.put("InfoPachet", "AnLucru", an + "");
			ini.put("InfoPachet", "LunaLucru", luna + "");
			ini.put("InfoPachet", "TipDocument", "NOTA PREDARE");

			// each day separately
			Vector<Date> zile = DateUtils.getDaysInPerioada(start, stop);

			int i = 1;

			for (Date date : zile) {
				Date startDay = DateUtils.getStartOfDay(date);
				Date endDay = DateUtils.getEndOfDay(date);

				// each stock !!

				Vector<Magazie> magazii = StockLogic.getInstance().getMagazii();
				for (Magazie magazie : magazii) {
					{
						// check if excluded export
						String magaziiExcluse = VpConfig.getInstance().winmentorMagaziiExcluse;
						// Exclusion is a substring test on the configured text, so a warehouse is
						// skipped whenever its label appears anywhere in that setting.
						if (magaziiExcluse.contains(magazie.getLabel())) {
							continue;
						}
					}

					Vector<SaleDescarcareBean> allNoteForMagazie = StockLogic.getInstance()
							.getValDescarcataForSaleNoCommit(new Timestamp(startDay.getTime()),
									new Timestamp(endDay.getTime()), magazie.getId());

					if (allNoteForMagazie.size() <= 0) {
						continue;
					}

					// Registry numbers are drawn only for notes that have lines, so empty
					// day/warehouse pairs use up no numbers.
					int nrDoc = RegistreLogic.getInstance().getNewNumberForRegistruNoCommit(
							RegistreConstants.NOTA_PREDARE.key, RegistreConstants.NOTA_PREDARE.nume, true);

					String numeNota = "Nota_" + i;

					ini.put(numeNota, "NrDoc", nrDoc + "");
					ini.put(numeNota, "Data", Formatters.DOTTED_DATE_FORMAT_RO.format(date));
					// Wini stores the warehouse through its string form; the same text ends each
					// item line.
					ini.put(numeNota, "Gestsursa", magazie);

					String numeItem = "Items_" + i;
					int j = 1;
					for (SaleDescarcareBean bean : allNoteForMagazie) {
						int idProduct = bean.getIdProduct();

						// get cod extern de la product
						ContaExportMapping mapping = RestLogic.getInstance()
								.getContaExportMappingForIdProduct(idProduct);
						Double quantity = bean.getQuantity();

						/*
						 * calculez pretul de productie, din valoarea descarcata
						 */
						double pretUnitarProductie = bean.getValDescarcarePa() / quantity.doubleValue();

						String line = mapping.getExternalCode() + ";BUC;"
								+ Utils.getString5DecimalsNoTrunc(quantity) + ";"
								+ Utils.getString4DecimalsNoTrunc(pretUnitarProductie) + ";" + magazie;
						ini.put(numeItem, "Item_" + (j), line);
						j++;
					}
					ini.put(numeNota, "TotalArticole", allNoteForMagazie.size());
					ini.put(numeNota, "Observatii", "Dever");

					i++;
				}
			}
			ini.put("InfoPachet", "TotalNote", i - 1);

			ini.store();

			String content = FileUtils.readFileToString(npFile);
			content = content.replace(" = ", "=");
			FileUtils.writeTextToFile(npFile, content);

			ConnectionPool.getInstance().commit();
		} catch (Exception e) {
			Logger.logException(this, e);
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
	 * Loops until a mapping exists for the product. In external-code mode the user sees an error
	 * and then a confirmation; declining returns null, which callers treat as a reason to roll
	 * back and stop. An invalid entry is not saved, so the loop asks again. Otherwise a code is
	 * generated from the id, product 42 getting "P42".
	 */
	private ContaExportMapping getMappingForIdProductWithAdding(int idProduct, String productName) throws SQLException {
		// get cod extern de la product
		ContaExportMapping mapping = RestLogic.getInstance().getContaExportMappingForIdProduct(idProduct);

		while (mapping == null) {
			// we still don't have it!
			if (VpConfig.getInstance().contaExportUseCoduriExterne) {

				DialogUtils.errorDialog(null,
						"Nu am gasit codul extern pentru produsul : " + productName + ", id=" + idProduct,
						LangRoAll.nuPotContinua);
				if (!DialogUtils.confirmDialog(null, "Introducem ACUM codul extern din Mentor",
						LangRoAll.confirmare)) {
					return mapping;
				}

				String codExtern = DialogUtils.inputDialog(null, "", "Introduceti codul extern !");
				if (Validators.correctString(codExtern)) {
					RestLogic.getInstance().addContaExportMapping(codExtern, idProduct, -1);
				}
			} else {
				RestLogic.getInstance().addContaExportMapping("P" + idProduct, idProduct, -1);
			}

			mapping = RestLogic.getInstance().getContaExportMappingForIdProduct(idProduct);

		}

		return mapping;
	}

	/**
	 * Same loop for stock items. The generated code is "S" plus the id, stock 7 getting "S7", and
	 * it is only added after confirming the stock exists; a missing stock returns null.
	 */
	private ContaExportMapping getMappingForStockIdWithAdding(int idStoc, String stocName) throws SQLException {
		// get cod extern de la stock
		ContaExportMapping mapping = RestLogic.getInstance().getContaExportMappingForIdStock(idStoc);

		while (mapping == null) {
			if (VpConfig.getInstance().contaExportUseCoduriExterne) {

				DialogUtils.errorDialog(null, "Nu am gasit codul extern pentru stoc : " + stocName + ", id " + idStoc,
						LangRoAll.nuPotContinua);
				if (!DialogUtils.confirmDialog(null, "Introducem ACUM codul extern din Mentor",
						LangRoAll.confirmare)) {
					return mapping;
				}

				String codExtern = DialogUtils.inputDialog(null, "", "Introduceti codul extern !");
				if (Validators.correctString(codExtern)) {
					RestLogic.getInstance().addContaExportMapping(codExtern, -1, idStoc);
				}
			} else {
				String cod = "null_" + idStoc;
				Stock s = StockLogic.getInstance().getStockByIdNoCommit(idStoc);
				if (s == null) {
					System.out.println("stoc is null for idstoc : " + idStoc);
					return mapping;
				}
				RestLogic.getInstance().addContaExportMapping("S" + idStoc, -1, idStoc);
			}

			mapping = RestLogic.getInstance().getContaExportMappingForIdStock(idStoc);
		}
		return mapping;
	}

	/**
	 * Emits one Monetar section per day that has sales, with the next index i and a new registry
	 * number. Sales come either from the forced list grouped by day or from a per-day query. Card,
	 * cheque and voucher amounts come from that day's Z reports. The article list for the codes
	 * used is written before the final commit.
	 */
	private void exportMonetar(String monetareFile, Date start, Date stop, int an, int luna,
			Vector<SalesEntry> salesToExportForced, String destinationPath) {

		try {
			FileUtils.writeTextToFile(monetareFile, "");
			Wini ini = new Wini(new File(monetareFile));

			ini.put("InfoPachet", "AnLucru", an + "");
			ini.put("InfoPachet", "LunaLucru", luna + "");
			ini.put("InfoPachet", "TipDocument", "MONETAR");

			// each day separately
			Vector<Date> zile = DateUtils.getDaysInPerioada(start, stop);

			String simbolCarnet = Config.getInstance().getString("contaExportMonetareSimbolCarnet", "M");
			String casa = Config.getInstance().getString("contaExportMonetareCasa", "CasaLei");

			Map<String, String> coduriProduse = Collections.synchronizedMap(new LinkedHashMap<String, String>());

			boolean useGenerice = VpConfig.getInstance().contaExportUseCoduriGenerice;

			// Groups the forced sales by their getDataOra text so each day can pick its own list
			// by formatted date.
			Hashtable<String, Vector<SalesEntry>> salesForcedPeZile = new Hashtable<String, Vector<SalesEntry>>();

			if (salesToExportForced != null) {
				for (SalesEntry sale : salesToExportForced) {
					String data = sale.getDataOra();

					// get the vector for data
					Vector<SalesEntry> currentSales = salesForcedPeZile.get(data);

					if (currentSales == null) {
						currentSales = new Vector<SalesEntry>();
						salesForcedPeZile.put(data, currentSales);
					}

					currentSales.add(sale);
				}
			}

			int i = 1;
			for (Date date : zile) {

				double totalVanzari = 0;
				double totalVanzariTva = 0;
				double totalDiscount = 0;
				double totalDiscountTva = 0;

				Hashtable result = new Hashtable();
				Date startDay = DateUtils.getStartOfDay(date);
				Date endDay = DateUtils.getEndOfDay(date);
				result.put(Constants.START_KEY, startDay);
				result.put(Constants.STOP_KEY, endDay);
				result.put(Constants.GRUPARE_KEY, "Dupa data");
				String dataS = Formatters.DATE_FORMAT.format(date);

				// With a forced list, a day absent from it gets null and is skipped; without one,
				// the query result replaces the lookup.
				Vector<SalesEntry> sales = salesForcedPeZile.get(dataS);
				// get all sales under our day
				if (salesToExportForced == null) {
					sales = RestLogic.getInstance().getSalesReportNoCommit(result, 2);
				}

				if (sales == null) {
					continue;
				}

				// Payment type names are configurable, so the totals below match whatever names
				// the Z reports use.
				String tipPlataTichet = Config.getInstance().getString("contaExportMonetareTichet", "Tichet");
				String tipPlataCard = Config.getInstance().getString("contaExportMonetareCard", "Card");
				String tipPlataCec = Config.getInstance().getString("contaExportMonetareCec", "Cec");

				// get info for monetar

				Hashtable criteria = new Hashtable();
				criteria.put(Constants.START_KEY, startDay);
				criteria.put(Constants.STOP_KEY, endDay);
				Vector<SimpleMonetarView> monetarInZiua = RestLogic.getInstance().getZMonetarNoCommit(criteria, 1, -1);
				double totalTichet = 0;
				double totalCard = 0;
				double totalCec = 0;

				// Each check is separate, so a payment type configured under two names is added to
				// both totals.
				for (SimpleMonetarView monetarView : monetarInZiua) {
					String tipPlata = monetarView.getTipPlata();
					if (tipPlata.equalsIgnoreCase(tipPlataTichet)) {
						totalTichet += monetarView.getSuma();
					}
					if (tipPlata.equalsIgnoreCase(tipPlataCard)) {
						totalCard += monetarView.getSuma();
					}
					if (tipPlata.equalsIgnoreCase(tipPlataCec)) {
						totalCec += monetarView.getSuma();
					}
				}

				// write details
				String numeItem = "Items_" + i;
				int j = 1;

				if (sales == null) {
					System.out.println("sales is null !!");
				}
				// Each sale is resolved through product, category, section and VAT. The section's
				// analytic code is the default. In non-generic mode it is replaced by the
				// product's external code, and in generic mode the VAT percent is appended to it.
				for (SalesEntry sale : sales) {
					// get idProdus
					int idProduct = sale.getIdProduct();

					Product product = NomeclaturaLogic.getInstance().getProductByIdNoCommit(sale.getIdProduct());

					Categorie categorie = NomeclaturaLogic.getInstance()
							.getCategoryByIdNoCommit(product.getIdCategorie());
					Sectie sectie = NomeclaturaLogic.getInstance().getSectieById(categorie.getSectie());
					Tva tva = TvaLogic.getInstance().getTvaByIdNoCommit(categorie.getIdTva());

					// cod generic de la sectie

					String codProdusGenericSectie = sectie.getAnalitic();
					String codProdus = codProdusGenericSectie;

					if (!useGenerice) {
						// get cod extern
						ContaExportMapping mapping = getMappingForIdProductWithAdding(idProduct, sale.getProduct());
						if (mapping == null) {
							// rollback
							ConnectionPool.getInstance().rollBack();
							return;
						}

						codProdus = mapping.getExternalCode();
					} else {
						// nu folosim cod extern

						// noul cod este <cod_generic><cota_tva>
						double d = FloatUtils.roundDouble(tva.getCota(), 2);
						int cotaInt = (int) Math.ceil(d * 100);
						codProdus += cotaInt;
					}
					// Item layout: code;BUC;quantity (5 decimals);price (4 decimals);section;,
					// with the section written through its string form.
					String line = codProdus + ";BUC;" + Utils.getString5DecimalsNoTrunc(sale.getQuantity()) + ";"
							+ Utils.getString4DecimalsNoTrunc(sale.getPrice()) + ";" + sectie + ";";
					ini.put(numeItem, "Item_" + (j), line);

					if (!useGenerice) {
						coduriProduse.put(codProdus, product.getName());
					}

					// VAT is extracted from gross amounts: a gross sale of 119 at 0.19 gives 119 /
					// 1.19 * 0.19 = 19. Discounts are treated the same way.
					double cotaTva = tva.getCota();
					double vanzare = sale.getOriginalPrice() * sale.getQuantity();
					totalVanzari += vanzare;
					double tvaVanzare = (vanzare / (1.0 + cotaTva)) * cotaTva;
					totalVanzariTva += tvaVanzare;
					totalDiscount += sale.getDiscount();
					double tvaDiscount = (sale.getDiscount() / (1.0 + cotaTva)) * cotaTva;
					totalDiscountTva += tvaDiscount;

					j++;
				}

				// A day whose sales list is empty leaves j at 1, so it writes no header and does
				// not advance i or draw a number.
				if (j > 1) {
					// nr bonuri
					int nrOrders = RestLogic.getInstance().getNrOrders(criteria, -1);
					String numeMonetar = "Monetar_" + i;
					ini.put(numeMonetar, "NumarBonuri", nrOrders + "");
					ini.put(numeMonetar, "Operat", "D");

					int nrDoc = RegistreLogic.getInstance().getNewNumberForRegistruNoCommit(
							RegistreConstants.MONETAR.key, RegistreConstants.MONETAR.nume, true);

					ini.put(numeMonetar, "NrDoc", "" + nrDoc);
					ini.put(numeMonetar, "SimbolCarnet", simbolCarnet);
					ini.put(numeMonetar, "Operatie", "A");

					ini.put(numeMonetar, "Data", Formatters.DOTTED_DATE_FORMAT_RO.format(date));
					ini.put(numeMonetar, "Casa", casa);

					// Equals j - 1, since every sale produced exactly one item.
					ini.put(numeMonetar, "TotalArticole", sales.size());

					ini.put(numeMonetar, "CEC", Utils.getString6DecimalsNoTrunc(totalCec));
					ini.put(numeMonetar, "CARD", Utils.getString6DecimalsNoTrunc(totalCard));
					ini.put(numeMonetar, "BONVALORIC", Utils.getString6DecimalsNoTrunc(totalTichet));
					ini.put(numeMonetar, "Observatii", "Dever");

					ini.put(numeMonetar, "Discount", Utils.getString6DecimalsNoTrunc(totalDiscount));
					ini.put(numeMonetar, "TVADiscount", Utils.getString6DecimalsNoTrunc(totalDiscountTva));

					i++;
				}
			}
			ini.put("InfoPachet", "TotalMonetare", i - 1);

			ini.store();

			String content = FileUtils.readFileToString(monetareFile);
			content = content.replace(" = ", "=");
			FileUtils.writeTextToFile(monetareFile, content);

			// export articole
			exportArticole(destinationPath, coduriProduse);

			ConnectionPool.getInstance().commit();
		} catch (Exception e) {
			Logger.logException(this, e);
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
	 * Emits one Transfer section per transfer that keeps at least one item. Item lines are held as
	 * Callables until the filtering has counted them, so header and items are written together
	 * under the same index. A transfer with no kept items leaves no section and consumes no index.
	 * NrDoc is the transfer's own number rather than a registry number.
	 */
	private void exportTransferuri(String transferFile, Date start, Date stop, int an, int luna) {

		try {
			FileUtils.writeTextToFile(transferFile, "");
			Wini ini = new Wini(new File(transferFile));

			ini.put("InfoPachet", "AnLucru", an + "");
			ini.put("InfoPachet", "LunaLucru", luna + "");
			ini.put("InfoPachet", "TipDocument", "TRANSFER");

			int i = 1;
			// each day separately
			Vector<Date> zile = DateUtils.getDaysInPerioada(start, stop);
			for (Date date : zile) {

				Date startDay = DateUtils.getStartOfDay(date);
				Date endDay = DateUtils.getEndOfDay(date);

				Hashtable searchCriteria = new Hashtable();
				searchCriteria.put(Constants.START_KEY, startDay);
				searchCriteria.put(Constants.STOP_KEY, endDay);
				// The -1 values are passed for both warehouse ids and the transfer type; only the
				// day bounds narrow the query.
				searchCriteria.put("id_magazie", -1);
				searchCriteria.put("id_magazie_destinatie", -1);
				searchCriteria.put("Tip transfer", -1);

				Vector<StockTransfer> transferuri = StockLogic.getInstance().getTransferuri(searchCriteria);
				for (StockTransfer stockTransfer : transferuri) {
					Vector<StockTransferItem> transferItems = StockLogic.getInstance()
							.getTransferItems(stockTransfer.getId());
					int articolePeBune = 0;
					Vector<Callable> futureLines = new Vector<Callable>();

					final String itemsForBon = "Items_" + i;
					// A mutable holder is captured because the anonymous Callables must reference
					// final variables yet advance a shared item counter.
					final AtrFloat j = new AtrFloat();
					j.setValue(1);
					for (StockTransferItem entry : transferItems) {

						final int idStoc = entry.getIdStock();
						if (idStoc <= 0) {
							continue;
						}

						// Items with no stock id, or with zero quantity and both values zero, are
						// left out and not counted in TotalArticole.
						if (entry.getCantitate() == 0 && entry.getValoareAchizitie() == 0
								&& entry.getValoareVanzare() == 0) {
							continue;
						}

						String um = entry.getUm(); // BUC / KG etc

						// Unit cost is the acquisition value over the quantity: 30 for 3 units
						// gives 10.
						double pret = entry.getValoareAchizitie() / entry.getCantitate();

						// get cod extern de la stock
						ContaExportMapping mapping = getMappingForStockIdWithAdding(idStoc, entry.getDenumire());
						if (mapping == null) {
							// rollback
							ConnectionPool.getInstance().rollBack();
							return;
						}

						// Item layout: code;unit;quantity;unit cost;source warehouse;;;, while the
						// destination goes into the header's GestDest.
						final String line = mapping.getExternalCode() + ";" + um + ";"
								+ Utils.getString5DecimalsNoTrunc(entry.getCantitate()) + ";"
								+ Utils.getString4DecimalsNoTrunc(pret) + ";" + stockTransfer.getSursa() + ";" + ";"
								+ ";";

						Callable futureLine = new Callable() {

							@Override
							public Object call() throws Exception {
								// The counter is a float, so it is printed with zero decimals to
								// give keys such as Item_1 rather than Item_1.0.
								ini.put(itemsForBon, "Item_" + Utils.getStringXDecimals(j.getValue(), 0), line);
								j.setValue(j.getValue() + 1);
								return null;
							}
						};

						futureLines.add(futureLine);
						articolePeBune++;
					}

					if (articolePeBune > 0) {
						String numeBon = "Transfer_" + i;

						int nrDoc = stockTransfer.getNrBon();
						ini.put(numeBon, "NrDoc", "" + nrDoc);
						ini.put(numeBon, "Data", Formatters.DOTTED_DATE_FORMAT_RO.format(date));
						ini.put(numeBon, "GestDest", stockTransfer.getDestinatie());
						ini.put(numeBon, "TotalArticole", articolePeBune);
						ini.put(numeBon, "Observatii", "Dever");
						ini.put(numeBon, "Operat", "n");
						// i advances before the deferred lines run, but itemsForBon already
						// captured the old value, so items still land under the matching section.
						i++;

						// write lines
						for (Callable futureLine : futureLines) {
							futureLine.call();
						}
					}
				}
			}
			ini.put("InfoPachet", "TotalTransferuri", i - 1);

			ini.store();

			String content = FileUtils.readFileToString(transferFile);
			content = content.replace(" = ", "=");
			FileUtils.writeTextToFile(transferFile, content);

			ConnectionPool.getInstance().commit();
		} catch (Exception e) {
			Logger.logException(this, e);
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
	 * For each day and non-excluded warehouse, writes two kinds of Bon sections that share one
	 * index i. The first holds outgoing quantities from the stock report over the document types
	 * left after five are removed. The second holds each explicit consumption voucher. Every
	 * emitted section takes a new BON_CONSUM registry number.
	 */
	private void exportConsumuri(String consumFile, Date start, Date stop, int an, int luna) {
		try {
			FileUtils.writeTextToFile(consumFile, "");
			Wini ini = new Wini(new File(consumFile));

			ini.put("InfoPachet", "AnLucru", an + "");
			ini.put("InfoPachet", "LunaLucru", luna + "");
			ini.put("InfoPachet", "TipDocument", "BON DE CONSUM");

			Vector<Magazie> magazii = StockLogic.getInstance().getAllMagaziiNoCommit();
			// each day separately
			Vector<Date> zile = DateUtils.getDaysInPerioada(start, stop);

			int i = 1;

			for (Date date : zile) {

				Date startDay = DateUtils.getStartOfDay(date);
				Date endDay = DateUtils.getEndOfDay(date);

				for (Magazie magazie : magazii) {
					{
						// check if excluded export
						String winmentorMagaziiExcluse = VpConfig.getInstance().winmentorMagaziiExcluse;
						if (winmentorMagaziiExcluse.contains(magazie.getLabel())) {
							continue;
						}
					}

					Hashtable searchCriteria = new Hashtable();
					searchCriteria.put(Constants.START_KEY, startDay);
					searchCriteria.put(Constants.STOP_KEY, endDay);
					searchCriteria.put("id_magazie", magazie.getId());
					searchCriteria.put("finit_ingredient", 1);
					searchCriteria.put("vanzare_achizitie", 2);

					// toate tipurile de document, fara productie, diff inventar,
					// transfer, modificare pret si bon consum
					Vector<TipDocument> allItems = StockLogic.getInstance().getDocumentInterface()
							.getAllTipDocument();

					// List.remove relies on equals, so each type is dropped only when a
					// TipDocument built from this id and label equals the one in the list.
					allItems.remove(new TipDocument(5, "Productie"));
					allItems.remove(new TipDocument(9, "Diff Inventar"));
					allItems.remove(new TipDocument(7, "Transfer"));
					allItems.remove(new TipDocument(6, "Modif pret"));
					allItems.remove(new TipDocument(4, "Bon consum"));

					// lista tipurilor de document incluse
					String dbString = "";
					// Joins the remaining type ids with commas, for example ids 1, 2 and 3 give
					// "1,2,3"; an empty list leaves an empty string.
					for (TipDocument item : allItems) {
						dbString += item.getTip();
						dbString += ",";
					}
					if (dbString.length() > 0) {
						dbString = dbString.substring(0, dbString.length() - 1);
					}

					searchCriteria.put("tip_document", dbString);
					Vector<RaportGestiuneEntry> consumuri = StockLogic.getInstance()
							.generateRaportGestiuneNoCommit(searchCriteria, true, 2);

					int articolePeBune = 0;
					Vector<Callable> futureLines = new Vector<Callable>();

					final String itemsForBon = "Items_" + i;
					final AtrFloat j = new AtrFloat();
					j.setValue(1);
					for (RaportGestiuneEntry entry : consumuri) {

						final int idStoc = entry.getIdStoc();
						if (idStoc <= 0) {
							continue;
						}

						if (entry.getCantIesita() == 0 && entry.getValIesitaAcz() == 0
								&& entry.getValIesitaVz() == 0) {
							continue;
						}

						String um = entry.getUm(); // BUC / KG etc

						// A quantity out of 0 gives a price of 0.
						double pret = entry.getCantIesita() != 0 ? entry.getValIesitaAcz() / entry.getCantIesita() : 0;

						// get cod extern de la stock
						ContaExportMapping mapping = getMappingForStockIdWithAdding(idStoc, entry.getProdus());
						if (mapping == null) {
							// rollback
							ConnectionPool.getInstance().rollBack();
							return;
						}

						// Item layout: code;unit;outgoing quantity;unit cost;warehouse label;;;.
						final String line = mapping.getExternalCode() + ";" + um + ";"
								+ Utils.getString5DecimalsNoTrunc(entry.getCantIesita()) + ";"
								+ Utils.getString4DecimalsNoTrunc(pret) + ";" + magazie.getLabel() + ";" + ";" + ";";

						Callable futureLine = new Callable() {

							@Override
							public Object call() throws Exception {
								ini.put(itemsForBon, "Item_" + Utils.getStringXDecimals(j.getValue(), 0), line);
								j.setValue(j.getValue() + 1);
								return null;
							}
						};

						futureLines.add(futureLine);
						articolePeBune++;
					}

					if (articolePeBune > 0) {
						String numeBon = "Bon_" + i;

						int nrDoc = RegistreLogic.getInstance().getNewNumberForRegistruNoCommit(
								RegistreConstants.BON_CONSUM.key, RegistreConstants.BON_CONSUM.nume, true);
						ini.put(numeBon, "NrDoc", "" + nrDoc);
						ini.put(numeBon, "Data", Formatters.DOTTED_DATE_FORMAT_RO.format(date));
						ini.put(numeBon, "GestConsum", magazie.getLabel());

						ini.put(numeBon, "TotalArticole", articolePeBune);
						ini.put(numeBon, "Observatii", "Dever consum specific");
						ini.put(numeBon, "Operat", "n");
						i++;

						// write lines
						for (Callable futureLine : futureLines) {
							futureLine.call();
						}
					}

					// export bonuri consum
					{
						Hashtable criteria = new Hashtable();
						criteria.put(Constants.START_KEY, startDay);
						criteria.put(Constants.STOP_KEY, endDay);
						criteria.put("id_magazie", magazie.getId());

						Vector<BonConsum> bonuriConsum = StockLogic.getInstance().getBonuriConsum(criteria);
						// A null voucher list skips straight to the next warehouse, since vouchers
						// are the last step for this one.
						if (bonuriConsum == null) {
							continue;
						}
						for (BonConsum b : bonuriConsum) {
							final String itemsForBonC = "Items_" + i;
							// A new counter per voucher makes each voucher's items start again at
							// Item_1.
							final AtrFloat k = new AtrFloat(); // REINITIALIZE
							k.setValue(1);

							articolePeBune = 0;
							Vector<Callable> futureLinesBC = new Vector<Callable>();

							Vector<BonConsumItem> entries = StockLogic.getInstance().getBonConsumItems(b.getId());
							if (entries == null) {
								continue;
							}
							for (BonConsumItem entry : entries) {
								final int idStoc = entry.getIdStock();
								if (idStoc <= 0) {
									continue;
								}

								if (entry.getCantitate() == 0 && entry.getValoareAchizitie() == 0
										&& entry.getValoareVanzare() == 0) {
									continue;
								}

								String um = entry.getUm(); // BUC / KG etc

								double pret = entry.getValoareAchizitie() / entry.getCantitate();

								// get cod extern de la stock
								ContaExportMapping mapping = getMappingForStockIdWithAdding(idStoc,
										entry.getDenumire());
								if (mapping == null) {
									// rollback
									ConnectionPool.getInstance().rollBack();
									return;
								}

								// Voucher items name the voucher's own warehouse and end with ";;"
								// instead of ";;;".
								final String line = mapping.getExternalCode() + ";" + um + ";"
										+ Utils.getString5DecimalsNoTrunc(entry.getCantitate()) + ";"
										+ Utils.getString4DecimalsNoTrunc(pret) + ";" + b.getMagazie() + ";" + ";";

								Callable futureLine = new Callable() {

									@Override
									public Object call() throws Exception {
										ini.put(itemsForBonC, "Item_" + Utils.getStringXDecimals(k.getValue(), 0),
												line);
										k.setValue(k.getValue() + 1);
										return null;
									}
								};

								futureLinesBC.add(futureLine);
								articolePeBune++;
							}

							if (articolePeBune > 0) {
								String numeBon = "Bon_" + i;

								int nrDoc = RegistreLogic.getInstance().getNewNumberForRegistruNoCommit(
										RegistreConstants.BON_CONSUM.key, RegistreConstants.BON_CONSUM.nume, true);
								ini.put(numeBon, "NrDoc", "" + nrDoc);
								ini.put(numeBon, "Data", Formatters.DOTTED_DATE_FORMAT_RO.format(date));
								ini.put(numeBon, "GestConsum", magazie.getLabel());

								ini.put(numeBon, "TotalArticole", articolePeBune);
								// Voucher sections keep the voucher's own remarks instead of the
								// fixed text used for derived consumption.
								ini.put(numeBon, "Observatii", b.getObservatii());
								ini.put(numeBon, "Operat", "n");
								i++;

								// write lines
								for (Callable futureLine : futureLinesBC) {
									futureLine.call();
								}
							}

						}
					}
				}
			}
			ini.put("InfoPachet", "TotalBonuri", i - 1);

			ini.store();

			String content = FileUtils.readFileToString(consumFile);
			content = content.replace(" = ", "=");
			FileUtils.writeTextToFile(consumFile, content);

			ConnectionPool.getInstance().commit();
		} catch (Exception e) {
			Logger.logException(this, e);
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
	 * Groups all price changes of a day into one PV section with a new registry number. The
	 * quantity revalued is the stock card entry's incoming value at sale price divided by the new
	 * price: 120 over a new price of 12 gives 10.
	 */
	private void exportModificariPret(String consumFile, Date start, Date stop, int an, int luna) {
		try {
			FileUtils.writeTextToFile(consumFile, "");
			Wini ini = new Wini(new File(consumFile));

			ini.put("InfoPachet", "AnLucru", an + "");
			ini.put("InfoPachet", "LunaLucru", luna + "");
			ini.put("InfoPachet", "TipDocument", "MODIFICARE PRET");

			// each day separately
			Vector<Date> zile = DateUtils.getDaysInPerioada(start, stop);

			int i = 1;

			for (Date date : zile) {

				Date startDay = DateUtils.getStartOfDay(date);
				Date endDay = DateUtils.getEndOfDay(date);

				Hashtable searchCriteria = new Hashtable();
				searchCriteria.put(Constants.START_KEY, startDay);
				searchCriteria.put(Constants.STOP_KEY, endDay);
				searchCriteria.put("id_stock_key", -1);
				Vector<ModificarePret> modificarePrets = StockLogic.getInstance().getAllModificariPret(searchCriteria);

				int articolePeBune = 0;
				Vector<Callable> futureLines = new Vector<Callable>();

				final String itemsForBon = "Items_" + i;

				final AtrFloat j = new AtrFloat();
				j.setValue(1);
				for (ModificarePret entry : modificarePrets) {

					final int idStoc = entry.getIdStock();
					if (idStoc <= 0) {
						continue;
					}

					Stock stock = StockLogic.getInstance().getStockByIdNoCommit(idStoc);
					Unit u = UnitsLogic.getInstance().getUnitByIdNoCommit(stock.getIdUnit());
					String um = u.getLabel(); // BUC / KG etc

					// get cod extern de la stock
					ContaExportMapping mapping = getMappingForStockIdWithAdding(idStoc, entry.getNumeProdus());
					if (mapping == null) {
						// rollback
						ConnectionPool.getInstance().rollBack();
						return;
					}

					double pret = entry.getPretNou();

					// A zero new price is skipped, which also keeps the quantity division below
					// from dividing by zero.
					if (pret == 0) {
						continue;
					}
					{
						// avem data documentului, cautam in fisa magaziei

						Vector<FisaMagazieEntry> fisaMagazieEntries = StockLogic.getInstance()
								.getFisaMagazieByTimeDocument(entry.getData());

						// Only the first stock card entry at the change's timestamp is used; a
						// change with no entry is logged as a warning and left out.
						if (fisaMagazieEntries.size() > 0) {
							FisaMagazieEntry fisaMagazieEntry = fisaMagazieEntries.get(0);

							double cant = fisaMagazieEntry.getValIntrataPv() / pret;

							int idMagazie = fisaMagazieEntry.getIdMagazie();

							Magazie m = StockLogic.getInstance().getMagazieByIdNoCommit(idMagazie);

							if (m == null) {
								Logger.logWarning(this,
										"Magazie inexistenta : id = " + idMagazie);
								continue;
							}

							final String line = mapping.getExternalCode() + ";" + um + ";"
									+ Utils.getString5DecimalsNoTrunc(cant) + ";"

									+ Utils.getString4DecimalsNoTrunc(pret) + ";" + m.getLabel();

							Callable futureLine = new Callable() {

								@Override
								public Object call() throws Exception {
									ini.put(itemsForBon, "Item_" + Utils.getStringXDecimals(j.getValue(), 0), line);
									j.setValue(j.getValue() + 1);
									return null;
								}
							};

							futureLines.add(futureLine);
							articolePeBune++;
						} else {
							// log a warning ! will be displayed
							Logger.logWarning(this,
									"Modificare pret neprocesata : id = " + entry.getIdModificarePret());
						}
					}
				}

				if (articolePeBune > 0) {
					String numeBon = "PV_" + i;

					int nrDoc = RegistreLogic.getInstance().getNewNumberForRegistruNoCommit(
							RegistreConstants.MODIFICARE_PRET.key, RegistreConstants.MODIFICARE_PRET.nume, true);

					ini.put(numeBon, "NrDoc", "" + nrDoc);
					ini.put(numeBon, "SimbolCarnet", "PV");
					ini.put(numeBon, "Operatie", "A");
					ini.put(numeBon, "Data", Formatters.DOTTED_DATE_FORMAT_RO.format(date));

					ini.put(numeBon, "TotalArticole", articolePeBune);
					ini.put(numeBon, "Operat", "D");
					ini.put(numeBon, "Observatii", "Dever");
					i++;

					// write lines
					for (Callable futureLine : futureLines) {
						futureLine.call();
					}
				}
			}
			ini.put("InfoPachet", "TotalModifPret", i - 1);
			// LogOn=Master is only written for this document type.
			ini.put("InfoPachet", "LogOn", "Master");

			ini.store();

			String content = FileUtils.readFileToString(consumFile);
			content = content.replace(" = ", "=");
			FileUtils.writeTextToFile(consumFile, content);

			ConnectionPool.getInstance().commit();
		} catch (Exception e) {
			Logger.logException(this, e);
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
	 * Emits one PV section per inventory correction that keeps at least one accepted entry. NrDoc
	 * is the correction id, and the carnet symbol comes from the strategy. Entries come from the
	 * stock card at the correction's timestamp, pass through the strategy's filter and quantity,
	 * and are deferred as Callables like the other exporters.
	 */
	private void exportDiffInventarGeneric(String consumFile, Date start, Date stop, int an, int luna,
			MarireDiminuareInterf inter) {
		try {
			FileUtils.writeTextToFile(consumFile, "");
			Wini ini = new Wini(new File(consumFile));

			ini.put("InfoPachet", "AnLucru", an + "");
			ini.put("InfoPachet", "LunaLucru", luna + "");
			ini.put("InfoPachet", "TipDocument", inter.getTipDocument());

			// each day separately
			Vector<Date> zile = DateUtils.getDaysInPerioada(start, stop);

			int i = 1;

			for (Date date : zile) {
				Date startDay = DateUtils.getStartOfDay(date);
				Date endDay = DateUtils.getEndOfDay(date);

				Vector<Corectie> corectii = StockLogic.getInstance().getRaportCorectii(-1,
						new Timestamp(startDay.getTime()), new Timestamp(endDay.getTime()));
				for (Corectie corectie : corectii) {
					Vector<Callable> futureLines = new Vector<Callable>();

					int articolePeBune = 0;
					final String itemsForBon = "Items_" + i;

					final AtrFloat j = new AtrFloat();
					j.setValue(1);

					Vector<FisaMagazieEntry> fisaMagazieEntries = StockLogic.getInstance()
							.getFisaMagazieByTimeDocument(corectie.getDateadd());

					if (fisaMagazieEntries.size() < 0) {
						Logger.logWarning(this, "Diferenta inventar neprocesata : " + corectie.getId());
						continue;
					}

					for (FisaMagazieEntry fis : fisaMagazieEntries) {
						// just check correctness of the option

						if (!inter.accept(fis)) {
							continue;
						}

						final int idStoc = fis.getIdStoc();
						if (idStoc <= 0) {
							continue;
						}

						Stock stock = StockLogic.getInstance().getStockByIdNoCommit(idStoc);
						Unit u = UnitsLogic.getInstance().getUnitByIdNoCommit(stock.getIdUnit());
						String um = u.getLabel(); // BUC / KG etc

						// get cod extern de la stock
						ContaExportMapping mapping = getMappingForStockIdWithAdding(idStoc, stock.getLabel());
						if (mapping == null) {
							// rollback
							ConnectionPool.getInstance().rollBack();
							return;
						}

						double qty = inter.getRealQty(fis);
						// Rounding up to three decimals happens before the zero test, so only
						// quantities that round to zero are dropped.
						qty = FloatUtils.roundDoubleUp(qty, 3);

						if (Utils.isValueZero(qty)) {
							continue;
						}

						final double iesita = fis.getIesita();
						int idMagazie = fis.getIdMagazie();
						final Magazie m = StockLogic.getInstance().getMagazieByIdNoCommit(idMagazie);

						if (m != null) {
							// Both unit prices divide the outgoing values by the signed iesita,
							// not by the exported quantity, and round up to two decimals. A sale
							// price at or below zero is written as 0, while the acquisition price
							// is written unchanged.
							double pretVz = FloatUtils.roundDoubleUp(fis.getValIesitaPv() / iesita, 2);

							// pretul de vanzare nu poate fi negativ
							if (pretVz <= 0) {
								pretVz = 0;
							}
							double pretAcz = FloatUtils.roundDoubleUp(fis.getValIesitaPa() / iesita, 2);

							// Item layout differs from the other files:
							// code;unit;quantity;warehouse;sale price;acquisition price.
							final String line = mapping.getExternalCode() + ";" + um + ";"
									+ Utils.getString5DecimalsNoTrunc(qty) + ";" + m.getLabel() + ";"
									+ Utils.getString4DecimalsNoTrunc(pretVz) + ";" + Utils.getString4DecimalsNoTrunc(pretAcz);

							Callable futureLine = new Callable() {

								@Override
								public Object call() throws Exception {
									ini.put(itemsForBon, "Item_" + Utils.getStringXDecimals(j.getValue(), 0), line);
									j.setValue(j.getValue() + 1);
									return null;
								}
							};

							futureLines.add(futureLine);
							articolePeBune++;
						} else {
							Logger.logWarning(this, "Magazie inexistenta : id = " + idMagazie);
						}
					}

					if (articolePeBune > 0) {
						String numeBon = "PV_" + i;

						ini.put(numeBon, "NrDoc", "" + corectie.getId());
						ini.put(numeBon, "SimbolCarnet", inter.getSerieCarnet());
						ini.put(numeBon, "Operatie", "A");

						ini.put(numeBon, "Data", Formatters.DOTTED_DATE_FORMAT_RO.format(date));

						ini.put(numeBon, "TotalArticole", articolePeBune);
						ini.put(numeBon, "Operat", "D");
						ini.put(numeBon, "Observatii", "Dever");
						i++;

						// write lines
						for (Callable futureLine : futureLines) {
							futureLine.call();
						}
					}
				}
			}
			ini.put("InfoPachet", inter.getTotalText(), i - 1);

			ini.store();

			String content = FileUtils.readFileToString(consumFile);
			content = content.replace(" = ", "=");
			FileUtils.writeTextToFile(consumFile, content);

			ConnectionPool.getInstance().commit();
		} catch (Exception e) {
			Logger.logException(this, e);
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
	 * Imports the article list one semicolon-separated line at a time inside a single transaction.
	 * Each line is classed as service, raw material or product from configured names. New codes
	 * create stocks, finished products or recipe products plus a mapping. Known codes are
	 * cross-checked against their mapping and get their prices and stock data updated. Any
	 * exception, including the user cancelling, rolls back every line imported so far.
	 */
	public void importArticole(String file, Component parent) {
		StockLogic stockLogic = StockLogic.getInstance();

		Tva tva = TvaLogic.getInstance().getTvas().get(0);
		LineNumberReader reader = null;
		try {
			reader = new LineNumberReader(new FileReader(file));
			String line = null;
			int lineNr = 0;

			while ((line = reader.readLine()) != null) {
				lineNr++;
				// Lines must split into exactly 14 fields; columns 2, 3, 4, 5, 7, 8, 10 and 13
				// supply name, external code, unit, barcode, stock flag, accounting type, sale
				// price and category.
				Vector<String> tokens = Utils.splitStringKeepStructure(line, ';', ' ');

				// daca nu are 14 tokens cerem confirmare
				if (tokens.size() != 14) {
					// Confirming skips only this line, while declining throws, so the catch rolls
					// back the whole import.
					if (DialogUtils.confirmDialog(parent,
							"Linia " + lineNr + " nu respecta structura. Va rog verificati!! Continuam",
							LangRoAll.confirmare)) {
						continue;
					} else {
						throw new Exception("Canceled by user");
					}
				}

				String numeProdus = tokens.get(2);
				String codExtern = tokens.get(3);
				String um = tokens.get(4);
				String codBare = tokens.get(5);
				String stocabil = tokens.get(7);
				String tipContabil = tokens.get(8);
				String pretVzS = tokens.get(10);

				// check codExtern
				if (!Validators.correctString(codExtern)) {
					Logger.logWarning(this, "Linia " + lineNr + " nu are cod extern.");
					continue;
				}

				double pretVanzare = Utils.parseDouble(pretVzS);

				String serviciuKey = Config.getInstance().getStringNoCommit("contaTipContabilServiciuName");

				String materiePrimaKey = Config.getInstance().getStringNoCommit("contaTipContabilMateriiPrime");

				String produseKey = Config.getInstance().getStringNoCommit("contaTipContabilProduse");

				// The service test reads the stock-flag column while the other two read the
				// accounting-type column, and a service always counts as a recipe.
				boolean isServiciu = stocabil.equalsIgnoreCase(serviciuKey);
				boolean isMateriePrima = tipContabil.equalsIgnoreCase(materiePrimaKey);
				boolean isReteta = (isServiciu || tipContabil.equalsIgnoreCase(produseKey));

				System.out.println("Line nr : " + lineNr);

				// CASE MATERIE PRIMA
				// id_categorie -1
				// id_produs -1
				int idCategorie = -1;
				// Raw materials keep category -1. Any other line needs a category name that
				// already exists; otherwise the line is skipped, with a warning only when the name
				// is empty.
				if (!isMateriePrima) {
					String categoria = tokens.get(13);

					if (!Validators.correctString(categoria)) {
						Logger.logWarning(this, "Categorie lipsa pt MARFA : Ignoram linia : " + lineNr + " ("
								+ line + ")");
						continue;
					}

					Categorie cat = NomeclaturaLogic.getInstance().getCategoryByNameNoCommit(categoria);
					if (cat == null) {
						continue;
					}

					idCategorie = cat.getId();
				}

				// find Unit
				int idUnit = -1;
				// Recipes have no unit; for other kinds, a unit name not yet known is created.
				if (!isReteta) {
					Unit unit = UnitsLogic.getInstance().getUnitByNameNoCommit(um);

					if (unit == null) {
						idUnit = UnitsLogic.getInstance().addUnitNoCommit(um);
					} else {
						idUnit = unit.getId();
					}
				}

				// verificam codul extern sa vedem daca exista deja
				// daca exista mapping atunci avem deja IDurile

				ContaExportMapping existing = ContaLogic.getInstance().getWinmentorExportInterface()
						.getContaExportMappingForCodExtern(codExtern);

				// A code with no mapping creates new items. The mapping stores -1 for the id that
				// does not apply, so a raw material has no product and a recipe has no stock.
				if (existing == null) {
					// product -1 si stock -1 pt nemapate

					int idStock = -1;
					int idProduct = -1;

					if (!isReteta) {
						// A stock already present under the same name is reused and renamed in
						// place, keeping its warning and critical levels, instead of creating a
						// duplicate.
						Stock s = stockLogic.getStockByNameNoCommit(numeProdus);
						if (s == null) {
							// case produs or materie prima
							idStock = stockLogic.addStockNoCommit(numeProdus, idUnit, 0, 0, pretVanzare, true);
						} else {
							// update existing stock
							idStock = s.getId();
							stockLogic.updateStockNoCommit(idStock, numeProdus, idUnit, s.getWarningLevel(),
									s.getCriticalLevel(), true);
						}

						/// case product
						if (!isMateriePrima) {
							int cod = NomeclaturaLogic.getInstance().getNextProductCodeNoCommit();

							Vector<String> barcodes = new Vector<String>();
							barcodes.add(codBare);

							idProduct = stockLogic.addProdusFinitNoCommit(numeProdus, idStock, idCategorie, cod, false,
									false, null, codExtern, barcodes);
						}
					} else {
						// RETETA CASE
						int cod = NomeclaturaLogic.getInstance().getNextProductCodeNoCommit();
						Vector<String> codBares = new Vector<String>();
						codBares.add(codBare);

						int[] ids = RestLogic.getInstance().newRetetaProductNoCommit(idCategorie, numeProdus,
								pretVanzare, new Vector<>(), cod, numeProdus, numeProdus, "", "", "", false,
								true, false, new Vector<>(), null, codExtern, codBares);
						// The first id returned by the recipe creation is taken as the product id
						// for the mapping.
						idProduct = ids[0];
					}

					// add mapping
					// stock -1 si idprodus -1 pt cazurile de serviciu/reteta
					ContaLogic.getInstance().getWinmentorExportInterface().addContaExportMapping(codExtern, idProduct,
							idStock);

				} else {
					// exista deja mapare stock + idproduct
					// verificam daca exista stock
					if (!isReteta) {
						// For stocked items the mapped stock must exist; otherwise the user sees
						// an error and the line is skipped.
						int idStock = existing.getIdStock();

						Stock stock = stockLogic.getStockByIdNoCommit(idStock);
						if (stock == null) {
							DialogUtils.errorDialog(parent, "CodExtern " + codExtern + " are idStock :" + idStock
									+ " dar stock is null !!", "Linie ignorata: " + lineNr);
							continue;
						}

						if (!isMateriePrima) {
							// verificam si product
							// verificam daca stockId e in produse finite

							int idProduct = existing.getIdProduct();
							Product product = NomeclaturaLogic.getInstance().getProductByIdNoCommit(idProduct);
							if (product == null) {
								DialogUtils.errorDialog(parent,
										"CodExtern (stocabil) " + codExtern + " are idProduct :" + idProduct
												+ " dar product is null !!",
										"Linie ignorata: " + lineNr);
								continue;
							}

							Product p = stockLogic.getProductForStockNoCommit(idStock);
							// The mapped product must be the same product that is attached to the
							// stock as a finished product; a mismatch is reported and the line
							// skipped.
							if (p.getId() != idProduct) {
								DialogUtils.errorDialog(parent,
										"CodExtern (stocabil) " + codExtern + " are idProduct in mapare : "
												+ idProduct + " dar in produse_finite : " + p.getId() + " !!",
										"Linie ignorata: " + lineNr);
								continue;
							}

							// update product & stock pret
							stockLogic.updatePriceForStockNoCommit(idStock, pretVanzare);
							NomeclaturaLogic.getInstance().updateProductNoCommit(p, pretVanzare, new Vector());
						}

						// update stock ; pastram nivelurile de avertizare
						stockLogic.updateStockNoCommit(idStock, numeProdus, idUnit, stock.getWarningLevel(),
								stock.getCriticalLevel(), true);

					} else {

						// An existing recipe or service mapping only gets its product's sale price
						// updated.
						int idProduct = existing.getIdProduct();

						Product product = NomeclaturaLogic.getInstance().getProductByIdNoCommit(idProduct);
						if (product == null) {
							DialogUtils.errorDialog(parent,
									"CodExtern (serviciu)" + codExtern + " are idProduct :" + idProduct
											+ " dar product is null !!",
									"Linie ignorata: " + lineNr);
							continue;
						}

						// update product pret
						NomeclaturaLogic.getInstance().updateProductNoCommit(product, pretVanzare, new Vector());
					}
				}
			}
			// Listeners are notified only after the commit, so views reload data that is already
			// saved.
			ConnectionPool.getInstance().commit();
			// all products should be updated too
			stockLogic.notifyListeners(26);
			NomeclaturaLogic.getInstance().notifyListeners(2);
		} catch (Exception e) {
			Logger.logException(this, e);
			try {
				ConnectionPool.getInstance().rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		} finally {
			ConnectionPool.getInstance().releaseConnection();
			// The reader is closed in every path, and an error while closing is ignored.
			if (reader != null) {
				try {
					reader.close();

				} catch (IOException e) {
				}
			}
		}
	}

}
