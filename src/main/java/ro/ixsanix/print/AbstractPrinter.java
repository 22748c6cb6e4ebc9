/*
 * Base class for printer back ends. It holds the javax.print service, flavor and attribute set
 * that subclasses use, and reads shop details and receipt settings from Config once in the
 * constructor. It declares the abstract operations for receipts, notes, delivery notes, invoices,
 * PDFs and barcode labels. Callers set the print service through its setter before getName, which
 * dereferences it.
 */
package ro.ixsanix.print;

import java.util.Map;
import java.util.Vector;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.attribute.PrintRequestAttributeSet;

import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ProguardKeepNames;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.multilang.LangRoAll;

public abstract class AbstractPrinter extends LangRoAll implements ProguardKeepNames{
	/**
	 * Service, flavor and attribute set are null until their setters are called.
	 */
	protected PrintService printService;
	protected DocFlavor flavor;
	protected PrintRequestAttributeSet attributeSet;

	protected Config config;
	protected String entity;
	protected String phone;
	protected String address;
	protected String societate;
	protected String cui;
	protected String iban;
	protected String banca;
	protected String j;
	protected boolean ixsanixPromo;
	protected boolean notaSaleOnOneLine;
	protected int charsPerLine;

	/**
	 * The constructor replaces this empty vector with the comma-separated notaExemplare setting,
	 * split by Utils.splitString.
	 */
	protected Vector notaExemplare = new Vector();

	protected DocFlavor[] supportedFlavours;

	/**
	 * Settings are copied into fields here, so a printer that already exists does not see later
	 * config changes. The keys read are entityName, phone, address, ixsanixPromo, charsPerLine,
	 * notaExemplare and notaSaleOnOneLine.
	 */
	public AbstractPrinter() {
		config = Config.getInstance();
		entity = config.getString("entityName");
		phone = config.getString("phone");
		address = config.getString("address");

		ixsanixPromo = config.getBoolean("ixsanixPromo");
		charsPerLine = config.getInt("charsPerLine");

		String s = config.getString("notaExemplare");
		notaExemplare = Utils.splitString(s, ',');
		notaSaleOnOneLine = config.getBoolean("notaSaleOnOneLine");
	}

	public void setFlavor(DocFlavor flavor) {
		this.flavor = flavor;
	}

	public void setAttributeSet(PrintRequestAttributeSet attributeSet) {
		this.attributeSet = attributeSet;
	}

	public void setPrintService(PrintService printService) {
		this.printService = printService;
	}

	public abstract boolean isPdfPrinter();
	public abstract void printPdf(String filename, int nrCopies);
	public abstract void printBonLivrare(Vector<PrinterBonItem> items, String number, String date, String availability, double total);
	public abstract String printBon(Vector<PrinterBonItem> items, String serie, boolean print, String client, String cui,
			String address, int nrBon, String date, String user, boolean facturaOk,
			String paymentMethod, String observatii, String voucherNo);
	public abstract void printText(Vector lines, boolean smalltex);
	public abstract void print2ColumnText(Vector rows, boolean smallText);
	public abstract void printNota(Vector<PrinterSale> sales, String fiscal, String serie, String number,
			String date, String paymentMethod, boolean payOnDelivery, String user, Vector extraFields,
			String series, int alternateNumber, String origin, String phone, String address, String notes,
			String clientName, String perc);

	public abstract void printFactura(String facturaPdf, int nrCopii);
	public abstract void printPVCustodie(String pvCustodiePdf, int nrCopii);
	/**
	 * Throws NullPointerException if setPrintService has not been called.
	 */
	public String getName() {
		return printService.getName();
	}

	public abstract void printBarcodeLabel(String barcode, String productName, String group, String date);

	public abstract void printBarcodeLot(Map<Constants.ETICHETA_LOT_FIELDS, String> fields, int numberOfCopies);

	/**
	 * Returns the stored array itself, so changes by the caller affect this printer.
	 */
	public DocFlavor[] getSupportedFlavours() {
		return supportedFlavours;
	}

	public void setSupportedFlavours(DocFlavor[] supportedFlavours) {
		this.supportedFlavours = supportedFlavours;
	}

}
