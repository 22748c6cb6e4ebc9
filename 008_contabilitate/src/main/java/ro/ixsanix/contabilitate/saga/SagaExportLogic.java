/*
 * Exports accounting data for a chosen period into a set of DBF files through ExportSaga, using
 * one lazily created instance. exportDateSaga asks ContaGenericExport for the target folder and
 * date range. It then writes articles, suppliers, clients, NIR receipts and consumption vouchers
 * in that fixed order, and stops at the first step that reports failure. Each private step builds
 * a file name from a prefix and both dates, gathers its rows and passes them to ExportSaga. An
 * IOException in a step is logged and turned into false.
 */
package ro.ixsanix.contabilitate.saga;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.contabilitate.export.ContaExportBean;
import ro.ixsanix.contabilitate.export.ContaGenericExport;
import ro.ixsanix.contabilitate.export.saga.ExportSaga;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class SagaExportLogic
	extends LangRoAll {

	private static SagaExportLogic instance;

	/**
	 * Synchronized so that concurrent first calls cannot create two instances; every later call
	 * returns the same object.
	 */
	public static synchronized SagaExportLogic getInstance() {
		if (instance == null) {
			instance = new SagaExportLogic();
		}

		return instance;
	}

	private SagaExportLogic() {
	}

	/**
	 * Pairs a lookup key with a display name for each register type, and the final getters return
	 * exactly the values given to the constructor.
	 */
	public static enum RegistreConstants {

		NOTA_PREDARE("export_winmentor_note_predare", "Nota Predare"),
		BON_CONSUM("export_winmentor_bon_consum", "Bon Consum"),
		MONETAR("export_winmentor_monetar", "Monetar");

		private String key;
		private String nume;

		RegistreConstants(String str, String nume) {
			this.key = str;
			this.nume = nume;
		}

		public final String getKey() {
			return key;
		}

		public final String getNume() {
			return nume;
		}
	}

	/**
	 * Returns the folder the files were written to, or null as soon as any step fails, leaving
	 * files from earlier steps in place. Only IOException becomes null; any other exception from a
	 * step propagates to the caller.
	 */
	public String exportDateSaga(Component c,
			ProductPriceInterface productPriceInterface) {
		ContaExportBean ceb = ContaGenericExport.exportDateConta(c);
		String targetDir = ceb.getDestinationPath();
		Date d1 = ceb.getD1();
		Date d2 = ceb.getD2();

		//produsele finite lucrate (sintetice)
		if (!exportArticles(targetDir, d1, d2, productPriceInterface)) {
			return null;
		}

		//furnizori
		if (!exportSuppliers(targetDir, d1, d2)) {
			return null;
		}

		//clienti
		if (!exportClients(targetDir, d1, d2)) {
			return null;
		}

		//niruri
		if (!ExportSaga.exportNiruri(targetDir, d1, d2)) {
			return null;
		}

		//consumuri
		if (!exportConsumptionVouchers(targetDir, d1, d2)) {
			return null;
		}

		return targetDir;
	}

	private boolean exportSuppliers(String targetDir, Date d1, Date d2) {
		try {
			// The name is targetDir, a separator and then Furnizori_<d1>_<d2>.dbf, with both dates
			// formatted by DATE_FORMAT_RO. Every file of this export is named by the same pattern
			// with its own prefix.
			String outputFile = targetDir
				+ File.separator + "Furnizori"
				+ "_" + Formatters.DATE_FORMAT_RO.format(d1)
				+ "_" + Formatters.DATE_FORMAT_RO.format(d2) + ".dbf";

			// The partner list is fetched without the dates, which appear only in the file name.
			Vector furnizori = ClientLogic.getInstance().getPartnersInGroup(1, 1);

			ExportSaga.exportFurnizori(furnizori, outputFile);
		}
		catch (IOException ioe) {
			Logger.logException(this, ioe);
			return false;
		}

		return true;
	}

	private boolean exportClients(String targetDir, Date d1, Date d2) {
		try {
			String outputFile = targetDir
				+ File.separator + "Clienti"
				+ "_" + Formatters.DATE_FORMAT_RO.format(d1)
				+ "_" + Formatters.DATE_FORMAT_RO.format(d2) + ".dbf";

			// This is the same lookup as for suppliers, with 2 instead of 1 as the first group
			// argument.
			Vector clienti = ClientLogic.getInstance().getPartnersInGroup(2, 1);

			ExportSaga.exportClienti(clienti, outputFile);
		}
		catch (IOException ioe) {
			Logger.logException(this, ioe);
			return false;
		}

		return true;
	}

	private boolean exportConsumptionVouchers(String targetDir, Date d1, Date d2) {
		try {
			String outputFile = targetDir
				+ File.separator + "BC"
				+ "_" + Formatters.DATE_FORMAT_RO.format(d1)
				+ "_" + Formatters.DATE_FORMAT_RO.format(d2) + ".dbf";

			// Unlike the partner exports, the date range is handed to ExportSaga together with the
			// output file name.
			ExportSaga.exportBonuriConsum(outputFile, d1, d2);
		}
		catch (IOException ioe) {
			Logger.logException(this, ioe);
			return false;
		}

		return true;
	}

	private boolean exportArticles(String targetDir, Date d1, Date d2,
			ProductPriceInterface productPriceInterface) {
		try {
			String outputFile = targetDir
				+ File.separator + "Articole"
				+ "_" + Formatters.DATE_FORMAT_RO.format(d1)
				+ "_" + Formatters.DATE_FORMAT_RO.format(d2) + ".dbf";

		    // Takes the whole stock list without the dates, which only name the file;
		    // productPriceInterface is passed through to ExportSaga unchanged.
		    Vector v1 = StockLogic.getInstance().getPowerSearchStocks();

			ExportSaga.exportProduseFinite(v1, outputFile, productPriceInterface);
		}
		catch (IOException ioe) {
			Logger.logException(this, ioe);
			return false;
		}

		return true;
	}
}
