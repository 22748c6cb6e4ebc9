/*
 * Turns a receipt into a fiscal receipt object and hands it to an MG1200Impl driver, which queues
 * it for the register and reports how many are still waiting. Settings are read into fields by
 * buildConfiguration; finishInitialize then calls startECR, which builds the driver from those
 * fields, so settings changed later only apply after a restart. Receipts arrive either as XML
 * through processXml or as sales and payment vectors through printBonFiscal, and both paths end in
 * processBon. The driver is null until the first start, and every method that uses it then does
 * nothing or returns 0.
 */
package ro.ixsanix.ecr.optimus;

import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrReceipt;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.ecr.optimus.nativeImpl.Bon;
import ro.ixsanix.ecr.optimus.nativeImpl.MG1200Impl;
import ro.ixsanix.ecr.optimus.nativeImpl.Payment;
import ro.ixsanix.ecr.optimus.nativeImpl.Produs;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.plati.TipPlata;

public class Generic extends AbstractCashRegister {
	/**
	 * When true, line discounts are also sent as one percentage on the whole receipt.
	 */
	private boolean	globalDiscount;
	/**
	 * Passed to each new driver in startECR.
	 */
	private boolean errorNotifications;
	private MG1200Impl driver;
	/**
	 * Port name patterns handed to the driver; buildConfiguration replaces this vector with the
	 * split property value.
	 */
	private Vector portFilters = new Vector();
	@Override
	public void buildConfiguration(Properties prop) throws RuntimeException {
		super.buildConfiguration(prop);
		String forceTotalTmp = prop.getProperty("forceTotal", "false");
		Boolean.parseBoolean(forceTotalTmp);
		String errorNotifTmp = prop.getProperty("errorNotifications", "true");
		errorNotifications = Boolean.parseBoolean(errorNotifTmp);	
		String discGlobal = prop.getProperty("discountGlobal", "false");
		this.globalDiscount = Boolean.parseBoolean(discGlobal);
		// The default splits on commas into three patterns.
		String portFiltersTmp = prop.getProperty("ecrPortFilters", "/dev/ttyS.,/dev/ttyUSB.,COM.");
		portFilters = Utils.splitString(portFiltersTmp, ',');
		prop.getProperty("ecrLicenceCode", "YOUR_LICENCE_CODE");
	}
	@Override
	public void stopECR() {
		Logger.logVerbose(this, "STOPING ECR DRIVER: "+driver);
		if (driver!=null) {
			driver.stop();
		}
	}
	@Override
	public void startECR() {
		
		Logger.logVerbose(this, "STARTING ECR DRIVER: "+driver);
		// The old driver is stopped before it is replaced, so a restart does not leave the
		// previous one running.
		if (driver!=null) {
			driver.stop();
		}
		// The driver takes the port filters and notification flag as they are now, so
		// buildConfiguration must run first.
		driver = new MG1200Impl("0", portFilters);
		driver.setNotifications(errorNotifications);
		driver.start();
	}

	@Override
	public void processXml(String arg0) {
		// Any parse or queue failure is logged and swallowed, and nothing is sent to the register.
		try {
			XmlHandler xmlHndlr = new XmlHandler();
			Utils.importXml(xmlHndlr, arg0);
			EcrReceipt d = xmlHndlr.getReceipt();
			processBon(d);

		} catch(Exception e) {
			Logger.logError(this, e);
			e.printStackTrace();
		}
	}
	/**
	 * Receipts are dropped without notice while no driver has been started.
	 */
	public void processBon(EcrReceipt ecrReceipt) {
		if (driver !=null) {
			driver.addEcrReceipt(ecrReceipt);		
		}
	}
	
	
	@Override
	public void printBonFiscal(Vector sales , float total, Vector payments , TipPlata tipPlata, Vector extras ,String totalDiscount, int fiscalReceiptNumber) {
		Bon b = new Bon(fiscalReceiptNumber);
		float subtotalNoDiscount = 0;
		float discountSubtotal =  0;
		float totalSales = 0;
		for (Object o:sales) {
			EcrSale sale = (EcrSale)o;
			String product = sale.getProduct();
			float quantity = sale.getQuantity();
			float ppu = sale.getPpuDupaDiscount();
			// The original-price subtotal and the discount amount feed the global percentage. For
			// example, 3 units at 10.00 reduced to 9.00 add 30 here and 3 to discountSubtotal.
			subtotalNoDiscount += sale.getPpuOriginal()*sale.getQuantity();
			discountSubtotal += (sale.getPpuOriginal()-sale.getPpuDupaDiscount())*sale.getQuantity();
			// Each line is rounded to 2 decimals before it is summed, matching what the register
			// totals; the example line adds 27.00.
			totalSales += FloatUtils.roundFloat(quantity*ppu, 2);
			String codTVA = sale.getCodTva();
			// The first character of the VAT code is used, or 'A' when the code is empty.
			char taxCode = 'A';
			if (codTVA.length()>0) {
				taxCode =codTVA.charAt(0); 
			}
			 // The product always carries the discounted price.
			 Produs p = new Produs(product, ppu, quantity, taxCode);
			 b.add(p);
			 Logger.logDebug(this, "Produs: "+p.toString());
		}
		if ((globalDiscount) && (discountSubtotal !=0 ) ) {
			// The discount as a percentage of the undiscounted subtotal; 3 over 30 gives 10.
			float proc = discountSubtotal*100/subtotalNoDiscount;
			System.out.println("subtotal procent = "+proc );
			b.setAdaosTotal(proc);
			Logger.logDebug(this, "subtotal procent = "+proc);
		}
		Payment pNumerar = null;
		float totalPayments = 0;
		for (Object o:payments) {
			EcrPlata plata = (EcrPlata)o;
			float suma = plata.getSuma();
			String plataTVA = plata.getEcrMapping();
			 // A mapping that is not a TYPE name throws IllegalArgumentException out of this
			 // method, and no receipt is queued.
			 Payment.TYPE pType = Payment.TYPE.valueOf(plataTVA);
			 Payment p = new Payment(suma, pType);
			 // With several cash payments, only the last one is kept for the top-up below.
			 if (pType==Payment.TYPE.CASH) {
				 pNumerar =p; 
			 }
			 b.addPayment(p);
			 Logger.logDebug(this, "Payment: "+plataTVA+" : "+suma);
			 totalPayments+=FloatUtils.roundFloat(suma, 2);
		}
		// A shortfall between the rounded line sum, which is the register's total, and the
		// payments is put on cash: it is added to an existing cash payment, or a new cash payment
		// is appended.
		if (totalSales>totalPayments) {
			// For example, lines totalling 27.00 against payments of 25.50 add 1.50 on cash; an
			// overpayment is left as it is.
			float diferenta =  FloatUtils.roundFloat(totalSales -totalPayments , 2);
			Logger.logWarning(this, 
					"Diferenta de plata: " + diferenta
							+ " . Adaugam diferenta pe cash !!");
			if (pNumerar != null) {
				 pNumerar.setValue(pNumerar.getValue()+diferenta);
			} else {
				  pNumerar = new Payment(diferenta, Payment.TYPE.CASH);
				  b.addPayment(pNumerar);
			}
		}
		processBon(b);
	}
	@Override
	public void forceTotal() {
	}
	@Override
	public void finishInitialize() {
		super.finishInitialize();
		startECR();
	}

	@Override
	public void deleteNonPrintedBons() {
		// Both the inherited inter and a started driver are required.
		if (inter !=null && driver != null) {
			driver.deleteNonPrintedBons(inter);
		}
		
	}
    @Override
	public int getNoOfBonsToPrint() {
		if (driver != null) {
			return driver.getNoOfBonsToPrint();
		}
		return 0;
	}
}
