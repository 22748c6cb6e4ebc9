/*
 * Drives a native Mercury driver: it reads settings, starts a fresh driver instance, and turns
 * receipts into driver objects queued through processBon. Receipts come either from a parsed XML
 * file or from sale and payment vectors. buildConfiguration has to run before startECR, because
 * the driver is built from the parsed flags and port filters; finishInitialize then calls
 * startECR. A daily Z report is sent as a MercuryReport, while the X report and forceTotal do
 * nothing.
 */
package ro.ixsanix.ecr.mercury;

import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import org.xml.sax.SAXException;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrReceipt;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.ecr.mercury.nativeImpl.Mercury130FImpl;
import ro.ixsanix.ecr.mercury.nativeImpl.bons.MercuryFiscalReceiptImpl;
import ro.ixsanix.ecr.mercury.nativeImpl.bons.MercuryReport;
import ro.ixsanix.ecr.mercury.nativeImpl.bons.ReportType;
import ro.ixsanix.ecr.mercury.nativeImpl.requests.FiscalSale;
import ro.ixsanix.ecr.mercury.nativeImpl.requests.Payment;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.plati.TipPlata;

public class Generic extends AbstractCashRegister {

	// multe din properties
	private boolean forceTotal;
	private boolean discountGlobal;
	private boolean forceTotalAt2Decimals;
	private boolean errorNotifications;
	private boolean verifyEachItem;
	private String ecrLicenseCode;

	private Mercury130FImpl driver;

	private Vector filters = new Vector();

	@Override
	public void buildConfiguration(Properties conf) {
		super.buildConfiguration(conf);

		forceTotal = Boolean.parseBoolean(conf.getProperty("forceTotal", "false"));
		forceTotalAt2Decimals = Boolean.parseBoolean(conf.getProperty("forceTotalAt2Decimals", "false"));
		ecrLicenseCode = conf.getProperty("ecrLicenceCode",
				"YOUR_ECR_LICENSE_CODE");
		discountGlobal = Boolean.parseBoolean(conf.getProperty("discountGlobal", "false"));
		errorNotifications = Boolean.parseBoolean(conf.getProperty("errorNotifications", "true"));
		verifyEachItem = Boolean.parseBoolean(conf.getProperty("verifyEachItem", "true"));

		// "/dev/" is stripped before splitting, so the default "/dev/ttyS.,/dev/ttyUSB.,COM."
		// becomes the three entries "ttyS.", "ttyUSB." and "COM.".
		String prop = conf.getProperty("ecrPortFilters", "/dev/ttyS.,/dev/ttyUSB.,COM.");
		prop = prop.replace("/dev/", "");
		filters = Utils.splitString(prop, ',');

	}

	@Override
	public synchronized void stopECR() {
		Logger.logVerbose(this, "STOPING ECR DRIVER: " + driver);
		if (driver != null) {
			driver.stop();
		}
	}

	@Override
	public synchronized void startECR() {
		Logger.logVerbose(this, "STARTING ECR DRIVER: " + driver);
		// Any earlier driver is stopped before being replaced, and both methods are synchronized
		// so that a restart cannot interleave with a stop.
		stopECR();
		driver = new Mercury130FImpl(filters);
		driver.setLicense(ecrLicenseCode);
		driver.setLicenseRequired(false);
		driver.setVerifyEachItem(verifyEachItem);
		driver.setNotifications(errorNotifications);
		driver.start();
	}

	@Override
	public void processXml(String fileName) {
		// On an I/O or parse error the stack trace is printed and no receipt is sent.
		try {
			MercuryXmlHandler xmlHandler = new MercuryXmlHandler();
			Utils.importXml(xmlHandler, fileName);
			processBon(xmlHandler.getReceipt());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}

	private void processBon(EcrReceipt bon) {
		// When no driver has been started, the receipt is dropped without notice.
		if (driver != null) {
			driver.addEcrReceipt(bon);
		}
	}

	@Override
	public void printBonFiscal(Vector sales, double total, Vector plati,
			TipPlata cashDefault, Vector comments, String orderIdentifier,
			int idOrder) {
		MercuryFiscalReceiptImpl receipt = new MercuryFiscalReceiptImpl(idOrder);
		Iterator iter = sales.iterator();
		boolean aDouaZecimala = false;
		double totalFaraReducere = 0;
		double totalReducere = 0;
		while (iter.hasNext()) {
			EcrSale newsaleentry = (EcrSale) iter.next();
			String nume = newsaleentry.getProduct();
			double quantity = newsaleentry.getQuantity();
			// With discountGlobal set, lines go out at the original price and the whole reduction
			// is applied later as one subtotal percentage; otherwise each line carries its
			// discounted price.
			double price = discountGlobal ? newsaleentry.getPpuOriginal() : newsaleentry.getPpuDupaDiscount();
			String codTva = newsaleentry.getCodTva();
			FiscalSale.TaxGroup tvaGroup = null;
			// A group matches when codTva equals the one-character string made from that group's
			// id.
			for (FiscalSale.TaxGroup group : FiscalSale.TaxGroup.values()) {
				String tvaId = (char)group.getId() + "";
				if (tvaId.equals(codTva)) {
					tvaGroup  = group;
					break;
				}
			}
			// An unknown tax code shows an error dialog and abandons the whole receipt, so lines
			// already added are never sent.
			if (tvaGroup==null) {
				DialogUtils.errorDialog(GuiUtils.currentFrame, "GRUPA TVA DEFINITA INCORECT.", "Bon ignorat");
				return;
			}
			// These running totals are used only for the global discount percentage below.
			totalFaraReducere += newsaleentry.getPpuOriginal() * newsaleentry.getQuantity();
			totalReducere += (newsaleentry.getPpuOriginal() - newsaleentry.getPpuDupaDiscount()) * newsaleentry.getQuantity();

			receipt.addSale(new FiscalSale(nume, price, quantity, tvaGroup));
		}
		for (int i = 0; i < comments.size(); i++) {
			String comment = (String) comments.elementAt(i);
			receipt.addComment(comment);
		}

		if (discountGlobal && totalReducere != 0) {
			// For example, original totals of 50 with a reduction of 5 give a subtotal of 10
			// percent.
			double procent = totalReducere * 100 / totalFaraReducere;
			System.out.println("subtotal procent = " + procent);
			receipt.addSubtotal(procent);
		}

		Iterator iterator = plati.iterator();
		while (iterator.hasNext()) {
			EcrPlata plata = (EcrPlata) iterator.next();
			double suma = plata.getSuma();
			String tip = plata.getEcrMapping();
			// valueOf throws IllegalArgumentException when the mapping is not the exact name of a
			// PAYMENT_TYPE constant; the exception leaves the method, so the receipt is not sent.
			Payment.PAYMENT_TYPE type = Payment.PAYMENT_TYPE.valueOf(tip);
			receipt.addPayment(new Payment(suma, type));
		}
		// The receipt reaches the driver only after all sales, comments, the subtotal and the
		// payments have been added.
		processBon(receipt);
	}

	@Override
	public void printX() {}

	@Override
	public void printZ() {
		processBon(new MercuryReport(ReportType.DAILY_Z));
	}

	@Override
	public void forceTotal() {}

	@Override
	public void finishInitialize() {
		super.finishInitialize();
		startECR();
	}

	@Override
	public void deleteNonPrintedBons() {
		// When inter is null nothing happens; otherwise the driver deletes its unprinted receipts
		// before Utils.systemExit is called.
		if (inter != null) {
			driver.deleteNonPrintedBons(inter);
			Utils.systemExit();
		}
	}
}
