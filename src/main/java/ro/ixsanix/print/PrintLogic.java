package ro.ixsanix.print;

import java.awt.Component;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.xml.transform.TransformerException;

import net.sf.jooreports.templates.DocumentTemplate;
import net.sf.jooreports.templates.DocumentTemplateException;
import net.sf.jooreports.templates.DocumentTemplateFactory;

import org.apache.fop.apps.FOPException;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.print.db.PrintersImpl;
import ro.ixsanix.print.gui.PrintSelectDialog;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.FacturiAfterAddInterface;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.GenericListenersLogic;
import ro.ixsanix.utils.LanguageProvider;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.SectiiProvider;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.facturi.FacturaItemView;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;

public class PrintLogic {
	
	/**
	 * Prefix for the relative class name stored in a printer row, so the classname "AsciiPrinter"
	 * is loaded as ro.ixsanix.print.printers.AsciiPrinter.
	 */
	private static final String PRINTERS_BASE_PATH = "ro.ixsanix.print.printers.";
	/**
	 * Byte-array AUTOSENSE flavor set on every printer object, so the print service, not this
	 * class, works out the format from the bytes it gets.
	 */
	private static final DocFlavor DOC_FLAVOR_FORMAT = DocFlavor.BYTE_ARRAY.AUTOSENSE;
	
	/**
	 * A template name passed to the ODT methods is resolved as currentDir/conf/<name>.
	 */
	public static final String TEMPLATE_AVIZ_FILE="template_aviz_openoffice.odt";
	public static final String TEMPLATE_CHITANTA_FILE="template_chitanta_openoffice.odt";
	public static final String TEMPLATE_FACTURA_FILE="template_factura_openoffice.odt"; 
	public static final String TEMPLATE_FACTURA_CU_CHITANTA_FILE="template_factura_cu_chitanta_openoffice.odt";
	public static final String TEMPLATE_OFERTA_FILE="template_oferta_openoffice.odt"; 
	public static final String TEMPLATE_BLOCHEAZA_CANTITATE_FILE ="template_blocheaza_openoffice.odt";

	/**
	 * This one attribute set instance is handed to each printer object built in
	 * setServiceToPrinterEntry.
	 */
	private PrintRequestAttributeSet _aset = new HashPrintRequestAttributeSet();
	/**
	 * Replaced as a whole by readPrintersFromDB after a sync that succeeds; if the very first sync
	 * fails it stays null.
	 */
	private Vector<PrinterEntry> printers;
	private SectiiProvider sectiiProvider;
	/**
	 * Decides which entries print notes and bons and lists the locations; printNota, printBon and
	 * getLocations need it set first.
	 */
	private PrinterInterface printerInterface;
	/**
	 * Built once, lazily, by getInstance.
	 */
	private static PrintLogic instance;
	private LanguageProvider languageProvider;

	/**
	 * Connection requests, commits and releases in every method go through this one pool.
	 */
	private ConnectionPool pool = ConnectionPool.getInstance();

	/**
	 * Loading printers shows a warning dialog, so the first getInstance call needs a GUI frame
	 * ready.
	 */
	private PrintLogic() {
		Vector<String> errors = reloadPrinters();
		// A non-empty list means some rows could not be matched or some printers are not started;
		// the instance is still created and used.
		if (errors.size() > 0) {
			DialogUtils.bulletedWarningDialog(GuiUtils.currentFrame, errors, LangRoAll.atentie);
		}
	}

	/**
	 * Synchronized so two threads cannot both see null and run the printer sync twice.
	 */
	public static synchronized PrintLogic getInstance() {
		if (instance == null) {
			instance = new PrintLogic();
		}
		return instance;
	}

	/**
	 * Fetches the DAO bound to the pooled connection and builds it when it is missing. The loop
	 * only ends once buildDao registers a DAO that getDao can return.
	 */
	private synchronized PrintersImpl getPrintersImpl() {
		ConnectionWrapper connection = pool.requestConnection();
		PrintersImpl dao = null;
		while (dao == null) {
			dao = (PrintersImpl) pool.getDao(PrintersImpl.class, connection);
			if (dao == null) {
				// buildDao takes the class name as a string while getDao takes the Class; after
				// each build the loop tries getDao again.
				pool.buildDao(PrintersImpl.class.getName(), connection);
			}
		}
		return dao;
	}

	public void setLanguageProvider(LanguageProvider languageProvider) {
		this.languageProvider = languageProvider;
	}

	/**
	 * Delegates to the provider; without setSectiiProvider this throws NullPointerException.
	 */
	public Vector getSectii() {
		return sectiiProvider.getSectii();
	}

	/**
	 * Reads every printer item labelled in the current user's language; on SQLException the error
	 * is logged and an empty Vector is returned, so callers see no items rather than an exception.
	 */
	public Vector getItems() {
		try {
			return getPrintersImpl().getAllItems(languageProvider.getCurrentUserLanguage());
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Vector();
		} finally {
			try {
				// Commits on the pooled connection even after a failed read, then releases it;
				// this ends the read transaction opened by getPrintersImpl.
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
	}

	public void setSectiiProvider(SectiiProvider sectiiProvider) {
		this.sectiiProvider = sectiiProvider;
	}

	/**
	 * Loads the printer class named in the entry by reflection, gives it the service's supported
	 * flavors, the shared flavor and attribute set and the service, and stores it on the entry.
	 * Returns null on success, or a warning when the service reports no flavors, which is read as
	 * a printer that is not started; in that case the entry still gets its printer object. Any
	 * exception, such as an unknown class or one that is not an AbstractPrinter, is logged and its
	 * message returned, and the entry's printer type is left as it was.
	 */
	private String setServiceToPrinterEntry(PrintService ps,
			PrinterEntry printerEntry) {
		try {
			String result = null;
			AbstractPrinter ap = ((AbstractPrinter) Class.forName(
					getFullClassname(printerEntry.getClassname()))
					.newInstance());
			DocFlavor[] df = ps.getSupportedDocFlavors();
			ap.setSupportedFlavours(df);
			if (df == null) {
				result = "Imprimanta " + ps.getName() + " nu e pornita ! ";
			}
			ap.setFlavor(DOC_FLAVOR_FORMAT);
			ap.setAttributeSet(_aset);
			ap.setPrintService(ps);
			printerEntry.setPrinterType(ap);
			return result;
		} catch (Exception e) {
			Logger.logException(this, e);
			return e.getMessage();
		}
	}

	/**
	 * Syncs the installed printers with the database rows for this computer. A row whose printer
	 * is installed gets a printer object. A row whose printer is gone is reported if it still has
	 * items or categories, otherwise it is deleted. An installed printer with no row is added as
	 * AsciiPrinter. The printers field is replaced only if the whole pass succeeds; on an
	 * SQLException the old list stays and the message is returned.
	 */
	private synchronized Vector<String> readPrintersFromDB(
			HashMap<String, PrintService> uniquePrinters) {
		Vector<String> errors = new Vector<String>();
		Vector<PrinterEntry> newPrinters = new Vector<PrinterEntry>();
		try {
			Vector<PrinterEntry> dbPrinters = getPrintersImpl().getPrinters(
					Utils.getLocalComputerName());
			// Commits right after the read so the per-row deletes below start from a closed read
			// transaction.
			pool.commit();
			Iterator iter = dbPrinters.iterator();
			while (iter.hasNext()) {
				PrinterEntry element = (PrinterEntry) iter.next();
				String printerName = element.getName();
				// The lookup is case-sensitive, while the search for new printers below compares
				// names ignoring case, so a row that differs only in case is neither bound nor
				// added again.
				PrintService ps = uniquePrinters.get(printerName);
				if (ps != null) {// nu e null prin urmare am printer installat
									// un aia din db ..
					String err = setServiceToPrinterEntry(ps, element);
					newPrinters.add(element);
					// A printer that is not started still goes into the list, but a warning
					// appears only when the printer is mapped to something.
					if (err != null) {
						if (element.getItems().size() > 0
								|| element.getCategories().size() > 0) {
							errors.add(err);
						}
					}
				} else {// nu am printer in sistem
					if (element.getItems().size() > 0
							|| element.getCategories().size() > 0) {
						// e folosit !!
						String err = "Imprimanta "
								+ printerName
								+ " a fost dezinstalata din sistem, dar este folosita in program  !! ";
						Logger.logWarning(this, err);
						errors.add(err);
					} else {// nu e folosit, o sterg din db
						String err = "Imprimanta "
								+ printerName
								+ " a fost dezinstalata din sistem, dar nu este folosita in program si pot s-o sterg !! ";
						Logger.logWarning(this, err);
						// Each delete is committed at once, so a rollback after a later
						// SQLException does not bring the deleted row back.
						getPrintersImpl().deletePrinter(element.getId());
						pool.commit();
					}
				}
			}

			// For every installed name, scans the rows read at the start; the found flag and the
			// break both stop the inner scan at the first match.
			for (String newPrinterName: uniquePrinters.keySet()) {
				boolean found = false;
				for (int j = 0; j < dbPrinters.size() && !found; j++) {
					PrinterEntry printerEntry = dbPrinters
							.elementAt(j);
					if (printerEntry.getName().equalsIgnoreCase(newPrinterName)) {
						found = true;
						break;
					}
				}
				if (!found) {// am printer dar nu e in database, il adaug acum !!
					PrinterEntry p = new PrinterEntry();
					p.setName(newPrinterName);
					// New rows always start as AsciiPrinter; the class can be changed later and
					// stored through savePrinters.
					p.setClassname("AsciiPrinter");
					getPrintersImpl().addPrinter(p,
							Utils.getLocalComputerName());
					// The identity must be read before the commit so it belongs to the insert just
					// made.
					int id = pool.getIdentityLocal();
					p.setId(id);
					pool.commit();
					// The warning returned here is dropped, so a newly added printer that is not
					// started produces no message.
					setServiceToPrinterEntry(uniquePrinters.get(newPrinterName),
							p);
					newPrinters.add(p);
				}
			}

			// The last commit closes the pass before the new list is published.
			pool.commit();
			printers = newPrinters;
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			errors.add(e.getMessage());
			return errors;
		} finally {
			// Runs on both the normal and the failing path, so the connection taken by
			// getPrintersImpl is always released.
			pool.releaseConnection();
		}
		return errors;
	}
	
	/**
	 * Updates and commits each entry on its own, so one failing entry is rolled back and logged
	 * while the loop goes on with the rest; the connection is released after every entry. Each
	 * element must be a PrinterEntry or the cast throws.
	 */
	public void savePrinters(Vector modified) {		
		for (int i = 0; i < modified.size(); i++) {
			PrinterEntry printerEntry = (PrinterEntry) modified.elementAt(i);
			try {
				getPrintersImpl().updatePrinter(printerEntry);
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
				try {
					pool.rollBack();
				} catch (SQLException e1) {
					Logger.logException(this,e1);
				}
			}
			finally {
				pool.releaseConnection();
			}
		}
	}

	private String getFullClassname(String relativeClassName) {
		return PRINTERS_BASE_PATH + relativeClassName;
	}

	/**
	 * Returns each printer whose item map has whatToPrint as a key, adding each printer at most
	 * once. A lookup failure yields -1, which normally matches no printer, so nothing prints.
	 */
	private Vector choosePrinters(int whatToPrint) {
		Vector result = new Vector();

		Iterator iter = printers.iterator();
		while (iter.hasNext()) {
			PrinterEntry element = (PrinterEntry) iter.next();
			Iterator iterator = element.getItems().keySet().iterator();
			while (iterator.hasNext()) {
				Integer item = (Integer) iterator.next();
				// An entry matched here may still have a null printer type, so callers check it
				// before printing.
				if (item.intValue() == whatToPrint) {
					result.add(element);
					break;
				}

			}
		}

		return result;

	}

	/**
	 * Asks PrinterInterface whether each entry prints notes for this location and keeps only
	 * entries that have a printer object, so callers never get an entry with a null printer type.
	 */
	private Vector choosePrintersForNota(Location locatie) {
		Vector result = new Vector();

		Iterator iter = printers.iterator();
		while (iter.hasNext()) {
			PrinterEntry element = (PrinterEntry) iter.next();
			if (printerInterface.printsNota(locatie, element)) {
				AbstractPrinter ap = element.getPrinterType();
				if (ap != null) {
					result.add(element);
				}
			}
		}

		return result;
	}

	/**
	 * Prints the note on every printer the location maps to, or only on forcedPrinter when one is
	 * given. Both totals get the currency text appended, so with notaValutaText "EUR" a total of
	 * "100.00" is printed as "100.00 EUR"; the discount string is passed on unchanged.
	 */
	public void printNota(Vector<PrinterSale> sales, String discount,
			String totalInainteDiscount, String totalDupaDiscount1,
			String waiter, String table, boolean protocol, String tva, Vector plati, String promoName,
			int nrNota, String adresaClient, String numeClient, String telefonClient, String detaliiNota, Location locatie,
			AbstractPrinter forcedPrinter, String notaValutaText, String cnpClient, String serieAct) {
		String total = totalInainteDiscount;
		String totalDupaDiscount = totalDupaDiscount1;

		// The currency text is added to both totals only when it is non-empty.
		if (Validators.correctString(notaValutaText)) {
			total = total + " " + notaValutaText;
			totalDupaDiscount = totalDupaDiscount + " " + notaValutaText;
		}

		// A forced printer bypasses location mapping entirely.
		if (forcedPrinter == null) {
			Vector _printers = choosePrintersForNota(locatie);
			Iterator iter = _printers.iterator();
			while (iter.hasNext()) {
				PrinterEntry element = (PrinterEntry) iter.next();
				AbstractPrinter ap = element.getPrinterType();
				if (ap != null) {
					Logger.logDebugVerbose(this, "Printing on : "
							+ ap.getClass().getName());
					ap.printNota(sales, discount, total, totalDupaDiscount,
							waiter, table, protocol, tva, plati, promoName,
							nrNota, adresaClient, numeClient, telefonClient, detaliiNota, cnpClient, serieAct);
				} else {
					Logger.logWarning(this,
							"Invalid printing configuration, run printing config tool");
				}
			}
		} else {
			forcedPrinter.printNota(sales, discount, total, totalDupaDiscount, waiter,
					table, protocol, tva, plati, promoName, nrNota, adresaClient,
					numeClient, telefonClient, detaliiNota, cnpClient, serieAct);
		}

	}

	/**
	 * Returns one element per entry, in list order, including null for an entry whose printer
	 * object could not be built.
	 */
	public Vector getAllPrintersForPrintDialog() {
		Vector result = new Vector();

		Iterator iter = printers.iterator();
		while (iter.hasNext()) {
			PrinterEntry element = (PrinterEntry) iter.next();
			AbstractPrinter ap = element.getPrinterType();
			result.add(ap);
		}

		return result;

	}

	/**
	 * Returns whatever the dialog reports as selected from all printers, including entries with no
	 * printer object.
	 */
	public AbstractPrinter printerSelectionDialog() {
		Vector availablePrintersForBon = getAllPrintersForPrintDialog();
		PrintSelectDialog dialog = new PrintSelectDialog(4,
				availablePrintersForBon);
		return dialog.getSelected();
	}

	/**
	 * Only the result of the last printer that printed is returned, since each match overwrites
	 * it; when no entry matches and no printer is forced, the empty string comes back.
	 */
	public String printBon(Vector<PrinterBonItem> items, String ospatar, String cat,
			String table, String nrBon, boolean protocol, int copii,
			Object categoryObj, Object locatieObj, String total,
			AbstractPrinter forcedPrinter, String detaliiLivrare, boolean cutter,
			String adresaClient, String numeClient, String telefonClient) {
		String result = "";

		if (forcedPrinter == null) {
			Iterator iter = printers.iterator();
			while (iter.hasNext()) {
				PrinterEntry element = (PrinterEntry) iter.next();
				if (printerInterface.printsBon(categoryObj, locatieObj, element)) {
					AbstractPrinter ap = element.getPrinterType();
					if (ap != null) {
						result = ap.printBon(items, ospatar, protocol, nrBon,
								table, cat, copii, total, detaliiLivrare, cutter, adresaClient, numeClient, telefonClient);

					} else {
						Logger.logError(this, "Printer for element " + element
								+ " is NULL !!! ");
					}
				}
			}
		} else {// force
			result = forcedPrinter.printBon(items, ospatar, protocol, nrBon,
					table, cat, copii, total, detaliiLivrare, cutter, adresaClient, numeClient, telefonClient);
		}
		
		return result;

	}

	/**
	 * Joins the lines with newlines, wraps them in conf/wrapper_2columns.txt and writes the result
	 * to bon.txt in the temp directory, replacing the file from any earlier call. Returns that
	 * path, or null on IOException; each element must be a String.
	 */
	public String preparePrint2ColumnText(Vector data) {
		StringBuffer content = new StringBuffer();
		for (int i = 0; i < data.size(); i++) {
			String line = (String) data.elementAt(i);
			content.append(line);
			content.append('\n');
		}
		try {
			String foFile = wrapText(content.toString(),
					"wrapper_2columns.txt");
			String outFile = FileUtils.getTempDir()
					+ File.separator + "bon.txt";
			FileWriter fw = new FileWriter(outFile);
			fw.write(foFile);
			fw.close();
			return outFile;
		} catch (IOException e) {
			Logger.logException(this, e);
			return null;
		}


	}

	/**
	 * Reads the wrapper from conf relative to the working directory and replaces every %%content%%
	 * with the text; an IOException while reading reaches the caller.
	 */
	public static String wrapText(String text, String wrapperTemplate)
	throws IOException {
		String inFile = "conf" + File.separator + wrapperTemplate;
		String foFile = FileUtils.readFileToString(inFile);
		// The text is escaped before being put into the template; the wrapper itself is read from
		// the conf directory.
		text = TextUtils.escapeForXML(text);
		foFile = foFile.replaceAll("%%content%%", text);
		return foFile;
	}

	/**
	 * Sends the joined lines to every printer mapped to reports; copii is applied here by
	 * repeating the text, not by the printer.
	 */
	public void print2ColumnText(Vector data, int copii) {
		StringBuffer content = new StringBuffer();
		for (int i = 0; i < data.size(); i++) {
			String line = (String) data.elementAt(i);
			content.append(line);
			content.append('\n');
		}
		
		Vector _printers = choosePrinters(getPrinterItemByKey("printer_items_reports"));
		Iterator iter = _printers.iterator();
		while (iter.hasNext()) {
			PrinterEntry element = (PrinterEntry) iter.next();
			AbstractPrinter ap = element.getPrinterType();
			if (ap != null) {
				Vector v = new Vector();
				// One copy of the text is queued per requested copy; copii of 0 or less sends an
				// empty list.
				for (int i = 0; i < copii; i++) {
					v.add(content.toString());
				}
				ap.print2ColumnText(v, true);
			}
		}

	}

	/**
	 * Goes only to printers mapped to "printer_items_livrare"; entries with no printer object are
	 * skipped without a message.
	 */
	public void printBonLivrare(Vector<PrinterBonItem> livrareItems, String ospatar,
			String table, String data, double valoare) {
		Vector _printers = choosePrinters(getPrinterItemByKey("printer_items_livrare"));
		Iterator iter = _printers.iterator();
		while (iter.hasNext()) {
			PrinterEntry element = (PrinterEntry) iter.next();
			AbstractPrinter ap = element.getPrinterType();
			if (ap != null) {
				ap.printBonLivrare(livrareItems, ospatar, table, data, valoare);
			}
		}

	}

	/**
	 * No ASCII builder is given, so printers that do not take PDF print nothing for this report.
	 */
	public void printReport(Component parent, ReportInterface pdfInter,
			Vector data) {
		printReport(parent, pdfInter, null, data);
	}
	
	/**
	 * Builds the report once per printer: a PDF printer gets the FO file path from
	 * buildReportPdfText, any other printer gets the ASCII text when asciiInter is set. The
	 * returned table keeps the last value under "pdf" and "txt"; an entry with no printer object
	 * gets an error dialog and is skipped.
	 */
	public Hashtable<String, String> printReport(Component parent, ReportInterface pdfInter,
			ReportInterface asciiInter, Vector data) {
		Vector _printers = choosePrinters(getPrinterItemByKey("printer_items_reports"));
		Hashtable<String, String> result = new Hashtable<String, String>();
		
		Iterator iter = _printers.iterator();
		while (iter.hasNext()) {
			PrinterEntry element = (PrinterEntry) iter.next();
			AbstractPrinter ap = element.getPrinterType();
			
			if (ap == null) {
				DialogUtils.errorDialog(parent,
						"Va rugam reconfigurati imprimanta "
								+ element.getName(), "Nu pot tipari");
				continue;
			}
			
			if (ap.isPdfPrinter()) {
				String pdfContent = buildReportPdfText(data, pdfInter);
				ap.printPdf(pdfContent, 1);
				result.put("pdf", pdfContent);
			} else {
				if (asciiInter != null) {
					String asciiContent = buildReportAsciiText(data, asciiInter);
					Vector v = new Vector();
					v.add(asciiContent);
					ap.printText(v, true);
					result.put("txt", asciiContent);
				}
			}
		}
		return result;
	}

	/**
	 * Lays the report out as the title, one "key: value" line per criterion, a blank line, one
	 * line per data row with each cell followed by a space, a blank line, then each column total
	 * on its own line. For a row with cells "A" and "5" the row line is "A 5 " followed by a
	 * newline.
	 */
	public String buildReportAsciiText(Vector data, ReportInterface inter) {
		StringBuffer buf = new StringBuffer();
		buf.append(inter.getReportTitle());
		buf.append('\n');
		String criteria = "";
		Hashtable hs = inter.getCriteria();
		Iterator iterator = hs.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			Object value = hs.get(key);
			criteria += key + ": " + value + "\n";
		}
		buf.append(criteria);
		buf.append('\n');
		for (int i = 0; i < data.size(); i++) {
			Object row = data.elementAt(i);
			for (int j = 0; j < inter.getColumnCount(); j++) {
				buf.append(inter.getCellContent(row, j));
				buf.append(" ");
			}
			buf.append('\n');
		}
		buf.append('\n');
		for (int j = 0; j < inter.getColumnCount(); j++) {
			buf.append(inter.getTotal(j));
			buf.append('\n');
		}
		buf.append('\n');
		return buf.toString();
	}

	/**
	 * Fills conf/A4Report.txt with page size, title, criteria, column widths, header, rows and
	 * totals, writes it to A4report.fo in the temp directory and returns that path, or null on
	 * IOException. Portrait is 21 by 29.7 cm and landscape swaps them.
	 */
	public String buildReportPdfText(Vector data, ReportInterface inter) {
		try {
			String templateFile = "conf/A4Report.txt";
			String fullFile = FileUtils.readFileToString(templateFile);
			String width = "21cm";
			String height = "29.7cm";
			int mms = 190;
			if (inter.isLandscape()) {
				width = "29.7cm";
				height = "21cm";
				mms = 277;
			}

			// The title and criteria values are escaped for XML and quoted, so replaceAll takes
			// them as literal text.
			fullFile = fullFile.replaceAll("%%height%%", height);
			fullFile = fullFile.replaceAll("%%width%%", width);
			String title = inter.getReportTitle();
			fullFile = fullFile.replaceAll("%%title%%", Matcher.quoteReplacement(TextUtils.escapeForXML(title)));
			String criteria = "";
			Hashtable hs = inter.getCriteria();
			Vector v = new Vector(hs.keySet());
			// Criteria are sorted by key for a stable order in the PDF; the ASCII report prints
			// them in Hashtable order.
			Collections.sort(v);
			for (int i = 0; i < v.size(); i++) {
				String key = (String) (v.elementAt(i));
				Object value = hs.get(key);
				criteria += key + ": " + value + "\n";
			}
			fullFile = fullFile.replaceAll("%%criteria%%", Matcher.quoteReplacement(TextUtils.escapeForXML(criteria)));

			// The sum of all column sizes, including hidden ones of size 0, is the base for
			// scaling widths to millimetres.
			int fullWidth = 0;
			for (int j = 0; j < inter.getColumnCount(); j++) {
				fullWidth += inter.getColumnSize(j);
			}

			// Column sizes are scaled to the printable width: 190mm in portrait, 277mm in
			// landscape. For sizes 1, 2 and 1 the ratio is 190/4 = 47.5, giving 47, 95 and 47 mm
			// after truncation. If every size is 0, fullWidth is 0 and the ratio is infinite, but
			// no column is emitted.
			double ratio = (double) mms / fullWidth;
			String columns = "";
			for (int j = 0; j < inter.getColumnCount(); j++) {
				int currentCol = (int) (ratio * inter.getColumnSize(j));
				// Columns of size 0 are hidden here, in the header, in each row and in the totals
				// row.
				if (inter.getColumnSize(j) > 0) {
					columns += "<fo:table-column column-width=\""
							+ currentCol + "mm\" />" + "\n";
				}
			}
			fullFile = fullFile.replaceAll("%%columns%%", columns);

			StringBuffer header = new StringBuffer();
			for (int j = 0; j < inter.getColumnCount(); j++) {
				if (inter.getColumnSize(j) > 0) {
					getPdfReportCell(1, inter.getColumnName(j), header, true);
					header.append('\n');
				}
			}
			// Header and totals cells are bold; data rows are not.
			fullFile = fullFile.replaceAll("%%header%%", header.toString());

			StringBuffer content = new StringBuffer();
			for (int i = 0; i < data.size(); i++) {
				Object row = data.elementAt(i);
				getPdfReportLine(row, inter, content);
				content.append('\n');
			}

			fullFile = fullFile.replaceAll("%%content%%", content.toString());

			StringBuffer total = new StringBuffer();
			for (int j = 0; j < inter.getColumnCount(); j++) {
				if (inter.getColumnSize(j) > 0) {
					getPdfReportCell(1, inter.getTotal(j), total, true);
					total.append('\n');
				}
			}

			fullFile = fullFile.replaceAll("%%totals%%", total.toString());

			String filename = FileUtils.getTempDir()
					+ File.separator + "A4report.fo";
			FileWriter fw = new FileWriter(filename);
			fw.write(fullFile);
			fw.close();
			return filename;

		} catch (IOException e) {
			Logger.logException(this, e);
			return null;
		}

	}

	/**
	 * Appends one bordered fo:table-cell spanning colsSpanned columns, with the text escaped for
	 * XML; white-space-collapse="false" keeps the spaces and line breaks of the text in the
	 * output.
	 */
	private void getPdfReportCell(int colsSpanned, String text,
			StringBuffer result, boolean bold) {
		String text1 = TextUtils.escapeForXML(text);
		result
		.append("<fo:table-cell border-width=\"0.02mm\" border-style=\"solid\" number-columns-spanned=\"");
		result.append(colsSpanned);
		result
		.append("\" display-align=\"center\"><fo:block white-space-collapse=\"false\" text-align=\"start\"");
		if (bold) {
			result.append(" font-weight=\"bold\"");
		}
		result.append(">");
		result.append(text1);
		result.append("</fo:block>");
		result.append("</fo:table-cell>");
	}

	/**
	 * Wraps one data row in fo:table-row, using the same size > 0 filter as the columns and header
	 * so each row has as many cells as there are declared columns.
	 */
	private void getPdfReportLine(Object row, ReportInterface inter,
			StringBuffer line) {
		line.append("<fo:table-row>");
		for (int j = 0; j < inter.getColumnCount(); j++) {
			if (inter.getColumnSize(j) > 0) {
				getPdfReportCell(1, inter.getCellContent(row, j), line, false);
				line.append('\n');
			}
		}
		line.append("</fo:table-row>");
	}

	/**
	 * Closing reports go to printers mapped to "printer_items_zReports", and unlike printRaport
	 * the title gets no date and time.
	 */
	public void printRaportInchidere(String title, String text, int copii) {
		printRaport(title, text, copii,
				"printer_items_zReports");
	}
	
	public void printRaport(String title, String text, int copii) {
		printRaport(title + " : " + Utils.getCurrentDateAndTimeForPrinter(), text, copii, "printer_items_reports");
	}

	/**
	 * Frames the report as the preamble, a dashed rule charsPerLine long, the title arranged to
	 * that width, a blank line, the text and a closing rule, then sends copii copies to the
	 * printers mapped to documentType. With a non-empty preamble every line break in title and
	 * text is followed by it, so with preamble "  " the text "a\nb" becomes "a\n  b" and every
	 * printed line starts with the preamble.
	 */
	private void printRaport(String title, String text, int copii, String documentType) {
		int charsPerLine = Config.getInstance().getInt(
				"charsPerLine");

		String startOfLine = "\n"
				+ VpConfig.getInstance().raportInchiderePreambul;
		// add preambul ...
		if (Validators
				.correctString(VpConfig.getInstance().raportInchiderePreambul)) {
			title = title.replaceAll("(\r\n|\n)", startOfLine);
			text = text.replaceAll("(\r\n|\n)", startOfLine);
		}

		String s = VpConfig.getInstance().raportInchiderePreambul
				+ Utils.getStringMaxSize(charsPerLine, "", '-', false)
				+ startOfLine;
		s += Utils.arrange(title, "", charsPerLine, ' ') + startOfLine
				+ startOfLine;
		s += text;
		s += startOfLine
				+ Utils.getStringMaxSize(charsPerLine, "", '-', false) + "\n";
		Vector _printers = choosePrinters(getPrinterItemByKey(documentType));
		Iterator iter = _printers.iterator();
		while (iter.hasNext()) {
			PrinterEntry element = (PrinterEntry) iter.next();
			AbstractPrinter ap = element.getPrinterType();
			if (ap != null) {
				Vector v = new Vector();
				for (int i = 0; i < copii; i++) {
					v.add(s);
				}
				ap.printText(v, true);
			}
		}

	}

	/**
	 * Returns true if at least one mapped printer accepted the PDF. A mapped entry with a null
	 * printer type is skipped.
	 */
	public boolean printPdf(String pdfContent, int copii)
	throws UnsupportedOperationException {
		Vector _printers = choosePrinters(getPrinterItemByKey("printer_items_reports"));
		boolean printed = false;
		Iterator iter = _printers.iterator();
		while (iter.hasNext()) {
			PrinterEntry element = (PrinterEntry) iter.next();
			AbstractPrinter ap = element.getPrinterType();
			// Printers that do not take PDF are skipped, so a result of false can mean that only
			// non-PDF printers are mapped.
			if (ap != null && ap.isPdfPrinter()) {
				ap.printPdf(pdfContent, copii);
				printed = true;
			}
		}
		return printed;
	}

	public void setPrinterInterface(PrinterInterface printerInterface) {
		this.printerInterface = printerInterface;
	}

	/**
	 * Leaves the transaction and connection open; callers must commit and release, which the label
	 * printers leave to their caller.
	 */
	private int getPrinterItemByKeyNoCommit(String key)
	throws SQLException {
		{
			return getPrintersImpl().getPrinterItemIdByKey(key);
		}
	}

	/**
	 * The finally block runs after the return value is computed, so the id is handed back only
	 * after the commit and release; an SQLException gives -1.
	 */
	private int getPrinterItemByKey(String key) {
		try {
			return getPrinterItemByKeyNoCommit(key);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return -1;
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
	 * Sends the prepared invoice content and copy count to every printer mapped to invoices.
	 */
	public void printFactura(String toPrint, int nrCopii) {
		Vector _printers = choosePrinters(getPrinterItemByKey("printer_items_facturi"));
		Iterator iter = _printers.iterator();
		while (iter.hasNext()) {
			PrinterEntry element = (PrinterEntry) iter.next();
			AbstractPrinter ap = element.getPrinterType();
			if (ap != null) {
				ap.printFactura(toPrint, nrCopii);
			}
		}
	}

	/**
	 * Uses the invoice mapping key, so custody reports go to the same printers as invoices.
	 */
	public void printPVCustodie(String toPrint, int nrCopii) {
		Vector _printers = choosePrinters(getPrinterItemByKey("printer_items_facturi"));
		Iterator iter = _printers.iterator();
		while (iter.hasNext()) {
			PrinterEntry element = (PrinterEntry) iter.next();
			AbstractPrinter ap = element.getPrinterType();
			if (ap != null) {
				ap.printPVCustodie(toPrint, nrCopii);
			}
		}
	}

	/**
	 * Neither commits nor releases the connection; the caller owns the transaction and the
	 * SQLException.
	 */
	public void deleteAllPrinterMappings() throws SQLException {
		getPrintersImpl().deleteAllMappings();
	}

	/**
	 * Opens the FO file in a preview window; any IOException, FOPException or TransformerException
	 * is only logged.
	 */
	public void printPreview(String foFile) {
		try {
			PrintPreview app = new PrintPreview();
			app.viewFO(new File(foFile));
		} catch (IOException e) {
			Logger.logException(this, e);
		} catch (FOPException e) {
			Logger.logException(this, e);
		} catch (TransformerException e) {
			Logger.logException(this, e);
		}
	}

	/**
	 * Invoice layout comes from conf/factura.txt with one conf/factura_line.txt block per item.
	 */
	public String prepareFacturaPdf(String titlu, String cumparator, String j,
			String cui, String sediu, String judet, String iban, String banca,
			String nrFactura, String data, Vector items, String totalFaraTva,
			String totalTva, String totalGeneral)
	throws IOException {
		return prepareFacturaPVCustodiePdf(titlu, cumparator, j, cui, sediu, judet, iban, banca, nrFactura, data, items, totalFaraTva, totalTva, totalGeneral,
				"factura.txt",
				"factura_line.txt");
	}

	public String preparePVCustodiePdf(String titlu, String cumparator,
			String j, String cui, String sediu, String judet, String iban,
			String banca, String nrFactura, String data, Vector items,
			String totalFaraTva, String totalTva, String totalGeneral)
	throws IOException {
		return prepareFacturaPVCustodiePdf(titlu, cumparator, j, cui, sediu, judet, iban, banca, nrFactura, data, items, totalFaraTva, totalTva, totalGeneral,
				"pvcustodie.txt",
				"pvcustodie_line.txt");
	}

	/**
	 * Reads the page template, fills the title, date and number, the issuer from Config, the buyer
	 * and totals from the arguments, then one filled line template per item, and writes everything
	 * to factura.fo in the temp directory. Invoices and custody reports share that file name, so
	 * each call replaces the previous output; an IOException from reading or writing reaches the
	 * caller.
	 */
	private String prepareFacturaPVCustodiePdf(String titlu, String cumparator,
			String j, String cui, String sediu, String judet, String iban,
			String banca, String nrFactura, String data, Vector items,
			String totalFaraTva, String totalTva, String totalGeneral,
			String bigFile, String lineFile) throws IOException {

		String inFile = "conf" + File.separator + bigFile;
		String inFacturaFile = "conf" + File.separator + lineFile;

		String foFile = FileUtils.readFileToString(inFile);
		foFile = foFile.replaceAll("%%titlu%%", titlu);

		foFile = foFile.replaceAll("%%data%%", data);
		foFile = foFile.replaceAll("%%nrFactura%%", nrFactura);

		Config conf = Config.getInstance();
		String adresaEmitent = conf.getString("sediu");
		String emitent = conf.getString("societate");
		String cui_emitent = conf.getString("cui");
		String jEmitent = conf.getString("j");
		String contEmitent = conf.getString("iban");
		String bancaEmitent = conf.getString("banca");
		foFile = foFile.replaceAll("%%adresa_emitent%%", TextUtils
				.escapeForXML(adresaEmitent));
		foFile = foFile.replaceAll("%%emitent%%", TextUtils
				.escapeForXML(emitent));
		foFile = foFile.replaceAll("%%cui_emitent%%", TextUtils
				.escapeForXML(cui_emitent));
		foFile = foFile.replaceAll("%%j_emitent%%", TextUtils
				.escapeForXML(jEmitent));
		foFile = foFile.replaceAll("%%cont_emitent%%", TextUtils
				.escapeForXML(contEmitent));
		foFile = foFile.replaceAll("%%banca_emitent%%", TextUtils
				.escapeForXML(bancaEmitent));

		foFile = foFile.replaceAll("%%beneficiar%%", TextUtils
				.escapeForXML(cumparator));
		foFile = foFile.replaceAll("%%cui_beneficiar%%", TextUtils
				.escapeForXML(cui));
		foFile = foFile.replaceAll("%%j_beneficiar%%", TextUtils
				.escapeForXML(j));
		// The buyer address is the seat and county joined by one space.
		foFile = foFile.replaceAll("%%adresa_beneficiar%%", TextUtils
				.escapeForXML(sediu + " " + judet));
		foFile = foFile.replaceAll("%%cont_beneficiar%%", TextUtils
				.escapeForXML(iban));

		foFile = foFile.replaceAll("%%banca_beneficiar%%", TextUtils
				.escapeForXML(banca));

		foFile = foFile.replaceAll("%%valoare%%", TextUtils
				.escapeForXML(totalFaraTva));
		foFile = foFile.replaceAll("%%valoare_tva%%", TextUtils
				.escapeForXML(totalTva));
		foFile = foFile.replaceAll("%%total_general%%", TextUtils
				.escapeForXML(totalGeneral));

		// Items must be FacturaItemView; lines are numbered from 1, quantity is written with three
		// decimals and the money and rate fields with two.
		String productsText = "";
		for (int i = 0; i < items.size(); i++) {
			FacturaItemView item = (FacturaItemView) items.elementAt(i);
			productsText += getFacturaLine(inFacturaFile, (i + 1), item.getProdus(), item.getUm(),
					Utils.getString2Decimals(item.getPpuFaraTva()), Utils.getString2Decimals(item.getPpuCuTva()),
					Utils.getString3Decimals(item.getCantitate()), Utils.getString2Decimals(item.getValoare()),Utils.getString2Decimals(item.getValoareTva()),
					Utils.getString2Decimals(item.getValoareCuTva()),Utils.getString2Decimals(item.getCotaTva()));
		}

		foFile = foFile.replaceAll("%%products%%", productsText);

		String outFile = FileUtils.getTempDir() + File.separator
		+ "factura.fo";
		FileWriter fw = new FileWriter(outFile);

		fw.write(foFile);
		fw.close();
		return outFile;

	}

	/**
	 * Reads the line template from disk again for every item. Each placeholder is a whole token
	 * between %% marks, so %%valoare%% does not touch %%valoare_cu_tva%% and %%tva%% does not
	 * touch %%cota_tva%%.
	 */
	private String getFacturaLine(String inFile, int nrCrt, String product,
			String um, String ppu, String ppuCuTva, String quantity, String valoare, String valoareTva, String valoareCuTva, String cotaTva) throws IOException {
		String productEscaped = TextUtils.escapeForXML(product);
		String linie = FileUtils.readFileToString(inFile);
		linie = linie.replaceAll("%%nr%%", nrCrt + "");
		linie = linie.replaceAll("%%produs%%", productEscaped);
		linie = linie.replaceAll("%%um%%", um);
		linie = linie.replaceAll("%%cant%%", quantity);
		linie = linie.replaceAll("%%ppu%%", ppu);
		linie = linie.replaceAll("%%ppu_cu_tva%%", ppuCuTva);
		linie = linie.replaceAll("%%valoare%%", valoare);
		linie = linie.replaceAll("%%valoare_cu_tva%%", valoareCuTva);
		linie = linie.replaceAll("%%tva%%", valoareTva);
		linie = linie.replaceAll("%%cota_tva%%", cotaTva);
		return linie + "\n";
	}

	/**
	 * Each payment becomes "type=amount", followed by a space and its comment when the comment is
	 * set; an empty Vector gives the empty string.
	 */
	public String getPlatiString(Vector plati) {
		String result = "";
		for (int i = 0; i < plati.size(); i++) {
			Plata plata = (Plata) plati.elementAt(i);

			String s = Utils.getString2Decimals(plata.getSuma());
			String line = plata.getTipPlata() + "=" + s;
			result += line;

			String detalii = plata.getComment();
			if (Validators.correctString(detalii)) {
				result += " " + detalii;
			}
			// Payments are joined with newlines, with no trailing newline after the last.
			if (i < plati.size() - 1) {
				result += "\n";
			}
		}
		return result;
	}

	/**
	 * Prints through the default printer job without showing a dialog; a PrinterException is only
	 * written to standard output.
	 */
	public void printComponent(Printable toPrint) {
		PrinterJob printJob = PrinterJob.getPrinterJob();
		printJob.setPrintable(toPrint);
		try {
			printJob.print();
		} catch (PrinterException pe) {
			System.out.println("Error printing: " + pe);
		}

	}

	/**
	 * Delegates to PrinterInterface, which must be set first.
	 */
	public Vector getLocations() {
		return printerInterface.getLocations();
	}

	/**
	 * Returns the field itself, so a caller holding it keeps the old list after the next
	 * reloadPrinters.
	 */
	public Vector<PrinterEntry> getPrinters() {
		return printers;
	}

	/**
	 * Looks up every print service, since null flavor and null attributes match all, and keeps one
	 * service per name. For two services with the same name, the later one wins unless it reports
	 * no flavors while the earlier one does: a started printer is kept over one that is not, and
	 * if both are not started the later one is kept.
	 */
	public Vector<String> reloadPrinters() {
		PrintService[] _services = PrintServiceLookup.lookupPrintServices(null,
				null);
		HashMap<String, PrintService> uniquePrinters = new HashMap<String, PrintService>();
		for (PrintService service : _services) {
			if (service != null) {
				String printerName = service.getName();
				PrintService alreadyAdded = uniquePrinters.get(printerName);
				PrintService toKeep = service;
				if (alreadyAdded != null) {
					// we have printer ...
					if (service.getSupportedDocFlavors() == null
							&& alreadyAdded.getSupportedDocFlavors() != null) {
						// this is not started, so keep old one
						toKeep = alreadyAdded;
					}
				}
				uniquePrinters.put(printerName, toKeep);
			} else {
				Logger.logWarning(this, "Printer service is NULL !!");
			}
		}

		// Only the collapsed map reaches the database sync, so each printer name yields at most
		// one PrinterEntry.
		return readPrintersFromDB(uniquePrinters);
	}

	/**
	 * buildCategoryKey(3, 7) gives "3-7"; getIdFromKey reads the parts back.
	 */
	public static String buildCategoryKey(int idSectie, int idLocatie) {
		return idSectie + "-" + idLocatie;
	}

	public static String buildNotePrinterKey(int idLocatie) {
		return LangRoAll.note + "-" + idLocatie;
	}

	/**
	 * Reads part position of a key split on '-'. With buildCategoryKey(3, 7) = "3-7", position 0
	 * gives 3 and position 1 gives 7.
	 */
	public static int getIdFromKey(String key, int position) {
		Vector v = Utils.splitString(key, '-');
		String s = (String) v.get(position);
		return Integer.parseInt(s);
	}

	/**
	 * Fills the ODT template with the mapping through JOOReports and writes it to outputFile;
	 * returns that path, or null after logging an IOException or DocumentTemplateException.
	 */
	public String generateOdtDocument(String templateFile, Hashtable mapping,
			String outputFile) {
		try {
			DocumentTemplateFactory documentTemplateFactory = new DocumentTemplateFactory();
			DocumentTemplate template = documentTemplateFactory
			.getTemplate(new File(templateFile));
			template
			.createDocument(mapping, new FileOutputStream(outputFile));
			return outputFile;
		} catch (IOException e) {
			Logger.logException(this, e);
		} catch (DocumentTemplateException e) {
			Logger.logException(this, e);
		}
		return null;
	}

	/**
	 * Reads the local property "print.openoffice.manual.<os>", removes the quotes and %file% and
	 * trims, so "\"prog\" %file%" becomes "prog". Returns null when the property is not set.
	 */
	public String getOpenOfficeManualPrintCommand() {
		String os = Utils.getOperatingSystem();
		String name = "print.openoffice.manual." + os;
		String value = Config.getInstance().getLocalProperty(name);
		if (value != null) {
			value = value.replaceAll("\"", "");
			// Placeholders are removed, and the file path is later passed as a separate argument,
			// not substituted into the string.
			value = value.replace("%file%", "");
			value = value.trim();
		}
		return value;
	}

	/**
	 * Reads "print.openoffice.automatic.<os>" and strips the quotes and the %file%, %printer% and
	 * -pt parts, so "\"prog\" -pt %printer% %file%" becomes "prog"; printFacturaOpenOffice adds
	 * the flag, printer and file back as separate arguments.
	 */
	public String getOpenOfficeAutomaticPrintCommand() {
		String os = Utils.getOperatingSystem();
		String name = "print.openoffice.automatic." + os;
		String value = Config.getInstance().getLocalProperty(name);
		if (value != null) {
			value = value.replaceAll("\"", "");
			value = value.replace("%file%", "");
			value = value.replace("%printer%", "");
			// The "-pt" flag is stripped from the configured value because it is added back as its
			// own argument, followed by the printer name, for each target printer.
			value = value.replace("-pt", "");
			value = value.trim();
		}
		return value;
	}

	/**
	 * The manual command takes priority: when it is configured, the document is printed once with
	 * no printer chosen and printKey is ignored. Only without it does the automatic command run
	 * once per printer mapped to printKey. With neither configured, nothing runs and true is
	 * returned. A null path (the document was not generated) prints nothing and returns false.
	 */
	public boolean printFacturaOpenOffice(String path, String printKey) {
		if (path == null) {
			return false;
		}
		boolean okMare = true;
		String cmd = getOpenOfficeManualPrintCommand();
		if (Validators.correctString(cmd)) {
			String[] c = new String[2];
			c[0] = cmd;
			c[1] = path;
			// The quoted form is only for logging; the command runs from the array c, where each
			// element is one argument, so paths with spaces stay whole.
			cmd = "\"" + c[0] + "\" " + "\"" + c[1] + "\"";
			Logger.logInfo(this, "Print command manual: " + cmd);
			System.out.println("Print command manual: " + cmd);
			okMare = Utils.executeExternalCommandWithSpaces(c, FileUtils.getCurrentDirAsFile(), cmd);
		} else {
			cmd = getOpenOfficeAutomaticPrintCommand();
			if (Validators.correctString(cmd)) {
				// okMare starts as true, so when no printer is mapped to printKey nothing runs and
				// true is returned.
				Vector _printers = choosePrinters(getPrinterItemByKey(printKey));
				Iterator iter = _printers.iterator();
				while (iter.hasNext()) {
					boolean ok = false;
					try {
						Logger.logInfo(this, "Path: " + path);
						PrinterEntry element = (PrinterEntry) iter.next();
						String printName = element.getName();
						String[] c = new String[4];
						c[0] = cmd;
						c[1] = "-pt";
						c[2] = printName;
						c[3] = path;
						String fullCmd = "\"" + c[0] + "\" " + "\"" + c[1] +"\" \"" + c[2] + "\" \"" + c[3] + "\"";
						Logger.logInfo(this, "Print command automatic: " + fullCmd);
						System.out.println("Print command automatic: " + fullCmd);
						ok = Utils.executeExternalCommandWithSpaces(c, FileUtils.getCurrentDirAsFile(), fullCmd);
						okMare = okMare && ok;
					} catch (Exception e) {
						Logger.logException(this, e);
						ok = false;
						// An exception aborts the loop, so printers after the failing one get
						// nothing, and false is returned.
						return false;
					}
				}
				return okMare;
			}
		}
		return okMare;
	}

	/**
	 * Writes the invoice FO file, passes its path and the target data/Factura_<number>_<date>.pdf
	 * under the current directory to PrintUtils.printPdf, then sends the FO path to the invoice
	 * printers. Returns the PDF path, or null when building the FO file throws IOException.
	 */
	private String printFactura(String titlu, String cumparator, String j,
			String cui, String sediu, String judet, String iban, String banca,
			String nrFactura, String data, Vector items, String totalFaraTva,
			String totalTva, String totalGeneral, int nrCopii) {
		try {
			String tempFile = prepareFacturaPdf(titlu, cumparator, j, cui,
					sediu, judet, iban, banca, nrFactura, data, items,
					totalFaraTva, totalTva, totalGeneral);
			String outFile = FileUtils.getCurrentDir()
			+ File.separator + "data" + File.separator
			+ "Factura_" + nrFactura + "_" + data + ".pdf";
			PrintUtils.printPdf(tempFile, outFile);
			printFactura(tempFile, nrCopii);
			return outFile;
		} catch (IOException e) {
			Logger.logException(this, e);
			return null;
		}

	}

	/**
	 * Fills a flat template whose row i uses keys "a"+i to "g"+i for number, product, unit,
	 * quantity, unit price, value and VAT, writes factura.odt in the temp directory and prints it
	 * on the invoice printers. When there are more items than maxLines, every item is still mapped
	 * and no padding is added.
	 */
	private boolean tiparesteFacturaOdtOld(String titlu, String cumparator, String j,
			String cui, String sediu, String judet, String iban, String banca,
			String numarIntern, String data, Vector items, String totalFaraTva,
			String totalTva, String totalGeneral, String scadenta, String modPlata,
			String contract, String numeDelegat, String numeEmitent, String cnpEmitent,
			String seria, String seriaBuletin, String nrBuletin, String eliberatDe,
			String auto, String ora, String templateOdtFile, int maxLines) {
		String templateFile = FileUtils.getCurrentDir() + File.separator
		+ "conf" + File.separator + templateOdtFile;
		String outputFile = FileUtils.getTempDir() + File.separator
		+ "factura.odt";
		Hashtable mapping = new Hashtable();

		mapping.put("titlu", titlu);
		mapping.put("cumparator", cumparator);
		mapping.put("j", j);
		mapping.put("cui", cui);

		mapping.put("sediu", sediu);
		mapping.put("judet", judet);
		mapping.put("iban", iban);
		mapping.put("banca", banca);

		mapping.put("nrFactura", numarIntern);
		mapping.put("data", data);
		mapping.put("totalFaraTva", totalFaraTva);
		mapping.put("totalTva", totalTva);
		mapping.put("totalGeneral", totalGeneral);
		mapping.put("scadenta", scadenta);
		mapping.put("modPlata", modPlata);
		mapping.put("contract", contract);

		mapping.put("h1", numeDelegat);
		mapping.put("numeEmitent", numeEmitent);
		mapping.put("cnpEmitent", cnpEmitent);
		mapping.put("h2", seriaBuletin);
		mapping.put("h3", nrBuletin);
		mapping.put("h4", eliberatDe);
		mapping.put("h5", auto);
		mapping.put("ora", ora);

		for (int i = 0; i < items.size(); i++) {
			FacturaItemView item = (FacturaItemView) items.elementAt(i);

			mapping.put("a" + i, (i + 1) + "");
			mapping.put("b" + i, item.getProdus());
			mapping.put("c" + i, item.getUm());
			mapping.put("d" + i, Utils.getString3Decimals(item.getCantitate()));
			mapping.put("e" + i, Utils
					.getString2Decimals(item.getPpuFaraTva()));
			mapping.put("f" + i, Utils.getString2Decimals(item.getValoare()));
			mapping.put("g" + i, Utils
					.getString2Decimals(item.getValoareTva()));

		}

		// Template rows beyond the real items are filled with a single space up to maxLines, so no
		// placeholder is left unfilled.
		for (int i = items.size(); i < maxLines; i++) {

			mapping.put("a" + i, " ");
			mapping.put("b" + i, " ");
			mapping.put("c" + i, " ");
			mapping.put("d" + i, " ");
			mapping.put("e" + i, " ");
			mapping.put("f" + i, " ");
			mapping.put("g" + i, " ");
		}

		String path = getInstance().generateOdtDocument(templateFile, mapping,
				outputFile);
		return getInstance().printFacturaOpenOffice(path, "printer_items_facturi");

	}
	
	/**
	 * Gives an empty string instead of null for a missing property.
	 */
	public String getStringForFurnizor(Hashtable furnizorData, String property) {
		String value = (String) furnizorData.get(property);
		if (value == null) {
			value = "";
		} 
		return value;
	}
	
	/**
	 * Fills the table-based invoice template, with "rows" holding one list per item, prints it
	 * through the office command and returns the .odt path when printing succeeded, else null. For
	 * series "AB", number "12" and buyer "Firma Mea" the file is factura_AB_12_Firma_Mea.odt in
	 * the temp directory. The issuer comes from emitent when given, otherwise from Config, with ""
	 * as the default for each field.
	 */
	public String tiparesteFacturaOdtNew(String titlu, String cumparator,
			String j, String cui, String sediu, String judet, String iban,
			String banca, String numarIntern, String data, Vector<FacturaItemView> items,
			String totalFaraTva, String totalTva, String totalGeneral, 
			String scadenta, String modPlata, String contract, String numeDelegat,
			String numeEmitent, String cnpEmitent, String seria, String seriaBuletin,
			String nrBuletin, String eliberatDe, String auto, String ora,boolean chitanta, 
			String templateOdtFile, String platit, FacturiAfterAddInterface afterAddInterface, 
			int idClient, FacturaEmitent emitent, String totalFaraTvaV2,
			String totalTvaV2, String totalGeneralV2, String seriaChitanta, String numarChitanta, Hashtable optionsHash) {
		String templateFile = FileUtils.getCurrentDir() + File.separator
		+ "conf" + File.separator + templateOdtFile;
		// Spaces in the buyer name become underscores in the file name; the mapping still gets the
		// original name.
		String cumparatorFs = cumparator.replaceAll(" ", "_");
		String t = FileUtils.getTempDir();
		File f = new File(t);
		// Creates the temp directory if needed, since the ODT is written straight into it.
		f.mkdirs();
		// The receipt number shown is the series and number joined by a space.
		numarChitanta = seriaChitanta + " " + numarChitanta;
		String outputFile = t + File.separator
		+ "factura_" + seria + "_" + numarIntern + "_" + cumparatorFs + ".odt";
		Hashtable mapping = new Hashtable();

		if (emitent == null) {
			mapping.put("furnizor_societate", Config.getInstance().getString(
					"societate", ""));
			mapping.put("furnizor_sediu", Config.getInstance().getString(
					"sediu", ""));
			mapping.put("furnizor_j", Config.getInstance().getString("j",
					""));
			mapping.put("furnizor_cui", Config.getInstance().getString(
					"cui", ""));
			mapping.put("furnizor_banca", Config.getInstance().getString(
					"banca", ""));
			mapping.put("furnizor_iban", Config.getInstance().getString(
					"iban", ""));
			mapping.put("furnizor_cs", Config.getInstance().getString(
					"capital", ""));
		} else {
			mapping.put("furnizor_societate", emitent.getSocietate());
			mapping.put("furnizor_sediu", emitent.getSediu());
			mapping.put("furnizor_j", emitent.getJ());
			mapping.put("furnizor_cui", emitent.getCui());
			mapping.put("furnizor_banca", emitent.getBanca());
			mapping.put("furnizor_iban", emitent.getIban());
			mapping.put("furnizor_cs", emitent.getCapital());
		}
		mapping.put("title", titlu);
		mapping.put("serie", seria);

		mapping.put("cumparator", cumparator);
		mapping.put("j", j);
		mapping.put("cui", cui);

		mapping.put("sediu", sediu);
		mapping.put("judet", judet);
		mapping.put("iban", iban);
		mapping.put("banca", banca);

		mapping.put("numar", numarIntern);
		mapping.put("numar_chitanta",numarChitanta);
		mapping.put("data", data);
		mapping.put("totalFaraTva", totalFaraTva);
		mapping.put("totalTva", totalTva);
		mapping.put("totalGeneral", totalGeneral);
		mapping.put("totalFaraTva_v2", totalFaraTvaV2);
		mapping.put("totalTva_v2", totalTvaV2);
		mapping.put("totalGeneral_v2", totalGeneralV2);

		mapping.put("scadenta", scadenta);
		mapping.put("modPlata", modPlata);
		mapping.put("contract", contract);

		mapping.put("h1", numeDelegat);
		mapping.put("numeEmitent", numeEmitent);
		mapping.put("cnpEmitent", cnpEmitent);
		mapping.put("h2", seriaBuletin);
		mapping.put("h3", nrBuletin);
		mapping.put("h4", eliberatDe);
		mapping.put("h5", auto);
		mapping.put("ora", ora);
		// When chitanta is false, the receipt is printed as cancelled and its total shown as 0.
		mapping.put("chitanta_anulata", chitanta ? "" : " ANULATA !!");
		mapping.put("totalChitanta", chitanta ? platit : "0");
		
		// Each row holds 12 strings in this order: number, product, unit, quantity, unit price,
		// value, VAT, second unit price, second value, second VAT, full second product line and
		// VAT rate.
		ArrayList tableItems = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			FacturaItemView facturaItemView = items.elementAt(i);
			ArrayList row = new ArrayList();
			row.add(((i+1) + ""));
			row.add(facturaItemView.getProdus());
			row.add(facturaItemView.getUm());
			row.add(Utils.getString3Decimals(facturaItemView.getCantitate()));
			// Unit prices use the configured invoice rounding; values and VAT always use two
			// decimals.
			row.add(Utils.getStringXDecimals(facturaItemView.getPpuFaraTva(),
					VpConfig.getInstance().facturareRoundDecimals));
			row.add(Utils.getString2Decimals(facturaItemView.getValoare()));
			row.add(Utils.getString2Decimals(facturaItemView.getValoareTva()));
			row.add(Utils.getStringXDecimals(facturaItemView.getPpuFaraTva2(),
					VpConfig.getInstance().facturareRoundDecimals));
			row.add(Utils.getString2Decimals(facturaItemView.getValoare2()));
			row.add(Utils.getString2Decimals(facturaItemView.getValoareTva2()));
			row.add(facturaItemView.getProdusLine2Full());
			double cotaTva = facturaItemView.getCotaTva();
			// A VAT rate stored as a multiplier is turned into a fraction: 1.19 becomes 0.19.
			// Values up to 1 pass through unchanged.
			row.add(Utils.getString2Decimals(cotaTva > 1 ? (cotaTva - 1) : cotaTva));
			tableItems.add(row);
		}
		mapping.put("rows", tableItems);
		
		// optionsHash must not be null; a missing "Valuta" entry just leaves the currency line
		// empty.
		Object valutaObj = optionsHash.get("Valuta");
		if (valutaObj != null) {
			String s = (String)valutaObj;
			mapping.put("valuta_text", "Preturile sunt listate in " + s);
		} else {
			mapping.put("valuta_text", "");
		}
		
		String path = getInstance().generateOdtDocument(templateFile, mapping,
				outputFile);
		boolean ok = getInstance().printFacturaOpenOffice(path, "printer_items_facturi");
		// Listeners hear of the invoice (event 99) only when printing succeeded, and the node
		// lists the .odt and a matching .pdf path. afterAddInterface is called either way.
		if (ok) {
			// totalGeneral must parse as a number, or the Double constructor throws after the
			// document has already printed.
			Double tot = FloatUtils.roundDouble(
					new Double(totalGeneral), 
					VpConfig.getInstance().facturareRoundDecimals);
			String nodeTitle = "Factura " + seria + " Nr " + numarIntern + " " + cumparator + " " + tot;
			String nodeDescription = "";
			nodeDescription += "Numar factura : " + seria + " " + numarIntern + "<br/>";
			nodeDescription += "Client : " + cumparator + "<br/>";
			nodeDescription += "Total : " + tot + "<br/>";
			// The listener gets a copy of the mapping with the node keys added, so the mapping
			// itself is left unchanged.
			Hashtable toadd = new Hashtable(mapping);
			toadd.put("node_title", nodeTitle);
			toadd.put("node_description", nodeDescription);
			Vector<String> nodeFiles = new Vector<String>();
			String outputFilePdf = outputFile.replace(".odt", ".pdf");
			nodeFiles.add(outputFile);
			nodeFiles.add(outputFilePdf);
			toadd.put("node_files", nodeFiles);
			toadd.put("id_client_key", idClient);
			GenericListenersLogic.getInstance().notifyObjectListeners(99, toadd);
		}
		if (afterAddInterface != null) 
			afterAddInterface.afterAdd(outputFile, titlu + " " + seria + " " + numarIntern + " / " + data, idClient);
		if (ok) {
			return outputFile;
		} else {
			return null;
		}

	}

	/**
	 * Fills the receipt template with the issuer always from Config and prints it on the invoice
	 * printers. The output file is chitanta_<number>_<buyer>.odt in the temp directory, with
	 * spaces in the buyer name kept. afterAddInterface and the income notification run whether or
	 * not printing succeeded, and the path passed to buildIncasareClientMap is null when the
	 * document could not be generated; only the print result is returned.
	 */
	public boolean tiparesteChitanta(String numarIntern, String data,
			String cumparator, String cui, String sediu, 
			String judet, String explicatii, String platit, 
			String templateOdtFile, FacturiAfterAddInterface afterAddInterface, 
			int idClient, String titlu) {
		String templateFile = FileUtils.getCurrentDir() + File.separator
		+ "conf" + File.separator + templateOdtFile;

		String outputFile = FileUtils.getTempDir() + File.separator
		+ "chitanta_" + numarIntern + "_" + cumparator + ".odt";
		Hashtable mapping = new Hashtable();

		mapping.put("explicatii", explicatii);
		mapping.put("totalChitanta", platit);

		mapping.put("numar", numarIntern);
		mapping.put("data", data);
		mapping.put("cumparator", cumparator);
		mapping.put("cui", cui);
		mapping.put("sediu", sediu);
		mapping.put("judet", judet);

		mapping.put("furnizor_societate", Config.getInstance().getString(
				"societate", ""));
		mapping.put("furnizor_sediu", Config.getInstance().getString(
				"sediu", ""));
		mapping.put("furnizor_j", Config.getInstance().getString("j", ""));
		mapping.put("furnizor_cui", Config.getInstance().getString("cui",
				""));
		mapping.put("furnizor_banca", Config.getInstance().getString(
				"banca", ""));
		mapping.put("furnizor_iban", Config.getInstance().getString(
				"iban", ""));
		mapping.put("furnizor_cs", Config.getInstance().getString(
				"capital", ""));

		String path = getInstance().generateOdtDocument(templateFile, mapping,
				outputFile);
		boolean ok = getInstance().printFacturaOpenOffice(path, "printer_items_facturi");
		
		if (afterAddInterface != null)
			afterAddInterface.afterAdd(outputFile, titlu + " " + numarIntern + " / " + data, idClient);
		//also notify about income ...
		Map incasareMap = ContaLogic.getInstance().buildIncasareClientMap(
				numarIntern, explicatii, data, platit, cumparator, path);
		incasareMap.put("id_client_key", idClient);
		GenericListenersLogic.getInstance().notifyObjectListeners(86, incasareMap);
		return ok;

	}

	/**
	 * Looks up the label printers without committing, so the caller must commit and release the
	 * connection; prices are formatted with two decimals before they reach each printer.
	 */
	public void printEtichetaBarcodeRaft(String nume, String barcode,
			double pretOrig, double pretRedus) throws SQLException {
		Vector _printers = choosePrinters(getPrinterItemByKeyNoCommit("printer_items_etichete"));
		Iterator iter = _printers.iterator();
		while (iter.hasNext()) {
			PrinterEntry element = (PrinterEntry) iter.next();
			AbstractPrinter ap = element.getPrinterType();
			if (ap != null) {
				ap.printBarcodeLabel(barcode, nume, Utils
						.getString2Decimals(pretOrig), Utils
						.getString2Decimals(pretRedus));
			}
		}

	}

	/**
	 * Printers are matched without committing the lookup; the caller owns the transaction and
	 * SQLException.
	 */
	public void printEtichetaBarcodeLot(Map<Constants.ETICHETA_LOT_FIELDS, String> map, int copies) throws SQLException {
		Vector _printers = choosePrinters(getPrinterItemByKeyNoCommit("printer_items_etichete_lot"));
		Iterator iter = _printers.iterator();
		while (iter.hasNext()) {
			PrinterEntry element = (PrinterEntry) iter.next();
			AbstractPrinter ap = element.getPrinterType();
			if (ap != null) {
				ap.printBarcodeLot(map, copies);
			}
		}
	}

}
