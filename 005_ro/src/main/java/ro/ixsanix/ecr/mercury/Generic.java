/*
 * Connects a Mercury fiscal cash register to the generic cash-register framework.
 * buildConfiguration reads the driver options, and finishInitialize then calls startECR, which
 * creates and starts a Mercury130FImpl with those options. Receipts built from XML, from sale and
 * payment vectors, or from a Z report request all go to that driver through addReceipt. Until
 * startECR has run, addReceipt discards every receipt without notice.
 */
package ro.ixsanix.ecr.mercury;

import java.io.IOException;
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

	private boolean discountGlobal;

	private String licenceCode;

	private Mercury130FImpl ecrImpl;

	private boolean errorNotifications;

	private boolean verifyEachItem;

	private Vector ecrPortFilters = new Vector();

	public void buildConfiguration(Properties props) {
		super.buildConfiguration(props);

		Boolean.parseBoolean(props.getProperty("forceTotal", "false"));
		Boolean.parseBoolean(props.getProperty("forceTotalAt2Decimals", "false"));
		licenceCode = props.getProperty("ecrLicenceCode", "YOUR_ECR_LICENCE_CODE");

		discountGlobal = Boolean.parseBoolean(props.getProperty("discountGlobal", "false"));
		errorNotifications = Boolean.parseBoolean(props.getProperty("errorNotifications", "true"));
		verifyEachItem = Boolean.parseBoolean(props.getProperty("verifyEachItem", "true"));

		// The default is a comma-separated list of port name patterns, which is split into the
		// vector passed to the Mercury130FImpl constructor.
		String filtersString = props.getProperty("ecrPortFilters", "/dev/ttyS.,/dev/ttyUSB.,COM.");

		ecrPortFilters = Utils.splitString(filtersString, ',');
	}

	public synchronized void stopECR() {
		Logger.logVerbose(this, "STOPING ECR DRIVER: " + ecrImpl);
		if (ecrImpl != null) {
			ecrImpl.stop();
		}
	}

	public synchronized void startECR() {
		Logger.logVerbose(this, "STARTING ECR DRIVER: " + ecrImpl);

		// Stopping the current driver before replacing it keeps a restart from leaving two drivers
		// running at once.
		stopECR();

		ecrImpl = new Mercury130FImpl(ecrPortFilters);
		ecrImpl.setLicense(licenceCode);
		ecrImpl.setLicenseRequired(false);
		ecrImpl.setVerifyEachItem(verifyEachItem);
		ecrImpl.setNotifications(errorNotifications);
		ecrImpl.start();
	}

	public void processXml(String xml) {
		try {
			MercuryXmlHandler handler = new MercuryXmlHandler();
			Utils.importXml(handler, xml);
			addReceipt(handler.getReceipt());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This is the single hand-off point to the driver, and it ignores the receipt while ecrImpl is
	 * still null.
	 */
	private void addReceipt(EcrReceipt ecrReceipt) {
		if (ecrImpl != null) {
			ecrImpl.addEcrReceipt(ecrReceipt);
		}
	}

	public void printBonFiscal(Vector _sale, float total, Vector plati, TipPlata tipPlataBD, Vector comments, String casier, int nrBon) {
		float totalGross = 0;
		float totalDiscount = 0;
		MercuryFiscalReceiptImpl impl = new MercuryFiscalReceiptImpl(nrBon);
		
		// cazul vanzare
		for (EcrSale currentSale : (Vector<EcrSale>) _sale) {
			EcrSale sStock = (EcrSale) currentSale;
			String product = sStock.getProduct();
			float quantity = sStock.getQuantity();
			float price = 0;
			// With a global discount, each item is sent at its original price and the discount is
			// applied once as a percentage subtotal after the items; otherwise the discounted unit
			// price is sent.
			if (discountGlobal)
				price = sStock.getPpuOriginal();
			else
				price = sStock.getPpuDupaDiscount();
			String tva = sStock.getCodTva();
			FiscalSale.TaxGroup tvaGrup = null;
			// The sale's VAT code is matched by converting each tax group's id to a one-character
			// string.
			for (FiscalSale.TaxGroup t : FiscalSale.TaxGroup.values()) {
				if ((((char) t.getId()) + "").equals(tva)) {
					tvaGrup = t;
					break;
				}
			}
			// An unknown VAT code aborts the whole receipt, so nothing is queued, not even the
			// items already added to impl.
			if (tvaGrup == null) {
				DialogUtils.errorDialog(GuiUtils.currentFrame, "GRUPA TVA DEFINITA INCORECT.", "Bon ignorat");
				return;
			}
			
			totalGross = totalGross + (sStock.getPpuOriginal() * sStock.getQuantity());
			totalDiscount = totalDiscount + ((sStock.getPpuOriginal() - sStock.getPpuDupaDiscount()) * sStock.getQuantity());
			impl.addSale(new FiscalSale(product, price, quantity, tvaGrup));
		}// end for products

		for (int i = 0; i < comments.size(); i++) {
			String comment = (String) comments.elementAt(i);
			impl.addComment(comment);
		}// end for comments
		if (discountGlobal) {
			if (totalDiscount != 0) {
				// This is the discount as a percentage of gross: for example, a gross of 200 with
				// 20 of discount gives 100 * 20 / 200 = 10.
				float subtotalValue = (100 * totalDiscount) / totalGross;
				System.out.println("subtotal procent = " + subtotalValue);
				impl.addSubtotal(subtotalValue);
			}
		}
		// case payement
		EcrPlata ep;
		for (int i = 0; i < plati.size(); i++) {
			ep = (EcrPlata) plati.elementAt(i);
			float payment = ep.getSuma();
			String stringType = ep.getEcrMapping();
			// The mapping must name a PAYMENT_TYPE constant exactly; otherwise valueOf throws and
			// the receipt is never queued.
			Payment.PAYMENT_TYPE type = Payment.PAYMENT_TYPE.valueOf(stringType);
			impl.addPayment(new Payment(payment, type));
		}
		addReceipt(impl);
	}

	public void forceTotal() {

	}

	public void printX() {
	}

	public void printZ() {

		// The daily Z report is queued to the driver like a receipt.
		addReceipt(new MercuryReport(ReportType.DAILY_Z));

	}

	public void finishInitialize() {
		super.finishInitialize();
		// The driver starts only after the superclass has finished its own initialization.
		startECR();
	}

	public void deleteNonPrintedBons() {
		// When inter is set, unprinted receipts are deleted through it, and then Utils.systemExit
		// is called.
		if (inter != null) {
			ecrImpl.deleteNonPrintedBons(inter);
			Utils.systemExit();
		}
	}
}
