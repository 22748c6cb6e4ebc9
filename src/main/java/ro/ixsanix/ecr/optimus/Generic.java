/*
 * Sends receipts to an MG1200Impl driver. buildConfiguration reads the flags and the port-name
 * filters, and finishInitialize calls startECR to create and start the driver with those filters.
 * printBonFiscal and processXml build receipts that processBon hands to that driver.
 * printBonFiscal turns sales into product lines, can apply the discount as one subtotal
 * percentage, adds comments and payments, and tops up cash when payments fall short of the rounded
 * line total. Until startECR has run, processBon does nothing and getNoOfBonsToPrint returns 0.
 */
package ro.ixsanix.ecr.optimus;

import java.util.Iterator;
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
	private boolean forceTotal;
	private boolean discountGlobal;
	private boolean forceTotalAt2Decimals;
	private boolean errorNotifications;
	private boolean verifyEachItem;
	private MG1200Impl driver;
	private String ecrLicenseCode;
	private Vector filters = new Vector();
	
	public void buildConfiguration(Properties conf) throws java.lang.RuntimeException {
		super.buildConfiguration(conf);
		forceTotal = Boolean.parseBoolean(conf.getProperty("forceTotal","false"));
		errorNotifications = Boolean.parseBoolean(conf.getProperty("errorNotifications","true"));
		discountGlobal = Boolean.parseBoolean(conf.getProperty("discountGlobal", "false"));
		// The filters are comma separated, and "/dev/" is stripped before splitting, so the
		// default becomes "ttyS.", "ttyUSB." and "COM.", which are handed to the driver in
		// startECR.
		String prop = conf.getProperty("ecrPortFilters", "/dev/ttyS.,/dev/ttyUSB.,COM.");
		prop = prop.replace("/dev/","");
		filters = Utils.splitString(prop, ',');
		ecrLicenseCode = conf.getProperty("ecrLicenceCode", "ECR_LICENCE_CODE_PLACEHOLDER");
	}
	
	public void stopECR(){
		Logger.logVerbose(this,"STOPING ECR DRIVER: " + driver);
		if(driver != null)
			driver.stop();
	}
	
	public void startECR(){
		Logger.logVerbose(this,"STARTING ECR DRIVER: " + driver);
		// Stopping any existing driver first means a second call to startECR leaves only the new
		// driver running.
		if(driver != null)
			driver.stop();
		driver = new MG1200Impl("0", filters);
		driver.setNotifications(errorNotifications);
		driver.start();
	}

	/**
	 * An XML import or print failure is logged and printed here rather than thrown to the caller.
	 */
	public void processXml(String fileName) {
		try {
			XmlHandler handler = new XmlHandler();
			Utils.importXml(handler, fileName);
			processBon(handler.getReceipt());
		} catch (Exception e) {
			Logger.logError(this, e);
			e.printStackTrace();
		}
	}
	
	public void processBon(EcrReceipt b){
		if(driver != null)
			driver.addEcrReceipt(b);
	}
	
	public void printBonFiscal(Vector sales,double total,Vector plati, TipPlata cashDefault,Vector comments,String orderIdentifier,int idOrder) {
		Bon b = new Bon(idOrder);
		double totalFaraReducere = 0;
		double totalReducere = 0;
		double totalCuRotunjire = 0;
		for(Iterator iter = sales.iterator(); iter.hasNext();) { 
			EcrSale sale = (EcrSale)iter.next();
			String name = sale.getProduct();
			double nrPortii = sale.getQuantity();
			// With discountGlobal, each line carries its original price and the whole discount is
			// applied once as a subtotal percentage below; otherwise each line already carries its
			// discounted price.
			double ppu = discountGlobal ? sale.getPpuOriginal() : sale.getPpuDupaDiscount();
			totalFaraReducere += (sale.getPpuOriginal() * sale.getQuantity());
			totalReducere += (sale.getPpuOriginal() - sale.getPpuDupaDiscount()) * sale.getQuantity();
			// This sum of discounted line amounts, each rounded to two decimals by
			// FloatUtils.roundDoubleUp, is what the payments are compared against later.
			totalCuRotunjire += FloatUtils.roundDoubleUp(nrPortii * sale.getPpuDupaDiscount(), 2);
			String codTva = sale.getCodTva();
			char c1 = 'A';
			// An empty VAT code falls back to group 'A'; otherwise only the first character is
			// used.
			if(codTva.length() > 0){
				c1 = codTva.charAt(0);
			}
			Produs p = new Produs(name, ppu, nrPortii,c1);
			b.add(p);
			Logger.logDebug(this, "Produs: " + p.toString());
		}
		if(discountGlobal && (totalReducere != 0)){
			//trebuie sa calculam procentul total de discount, care e totalReducere * 100 / totalFaraReducere
			double procent=totalReducere * 100 / totalFaraReducere;
			System.out.println("subtotal procent = " + procent);
			b.setAdaosTotal(-procent);
			Logger.logDebug(this, "subtotal procent = " + procent);
		}
		for (Object comment : comments) {
			String com = (String) comment;
			b.add(com);
		}
		Payment cashPayment = null;
		double totalPlatit = 0;
		Iterator iterator = plati.iterator();
		while (iterator.hasNext()) {
			EcrPlata plata = (EcrPlata) iterator.next();
			double suma = plata.getSuma();
			String tip = plata.getEcrMapping();
			// The mapping must match a Payment.TYPE constant name exactly, or valueOf throws and
			// the receipt is never sent.
			Payment.TYPE type = Payment.TYPE.valueOf(tip);
			Payment p = new Payment(suma,type);
			if(type == Payment.TYPE.CASH){
				// If several cash payments exist, the last one is kept for the top-up below.
				cashPayment= p;
			}
			b.addPayment(p);
			Logger.logDebug(this, "Payment: " + tip + " : " + suma);
			totalPlatit+= FloatUtils.roundDoubleUp(suma, 2);
		}
		// For example, lines totalling 50.01 paid with 50.00 give a difference of 0.01, which goes
		// onto the cash payment or a new cash payment.
		if(totalCuRotunjire > totalPlatit){
			double diff = FloatUtils.roundDoubleUp(totalCuRotunjire - totalPlatit,2);
			Logger.logWarning(this, "Diferenta de plata: " + diff + " . Adaugam diferenta pe cash !!");
			if(cashPayment != null){
				cashPayment.setValue(cashPayment.getValue() + diff);
			}else{
				Payment p = new Payment(diff,Payment.TYPE.CASH);
				b.addPayment(p);
			}
		}
		processBon(b);
	}

	public void forceTotal() {
	}

    @Override
    public void finishInitialize() {
        super.finishInitialize();
        startECR();
    }

    public void deleteNonPrintedBons(){
    	if(inter != null)
    		driver.deleteNonPrintedBons(inter);
	}
	
	public int getNoOfBonsToPrint(){
		if(driver != null)
			return driver.getNoOfBonsToPrint();
		return 0;
	}
}
