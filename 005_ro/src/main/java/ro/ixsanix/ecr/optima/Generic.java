/*
 * Turns a sale into a semicolon-separated command text and queues it, one command per line.
 * printBonFiscal splits the sales by quantity sign and writes an item line for each non-negative
 * sale, with optional price-adjustment and return-deduction lines. It then adds text lines from
 * the reason list and payment lines, and passes the whole text to pt in one call.
 * buildConfiguration must run before printNonFiscalBon, which moves a ready file to a name built
 * from the configured mask. Several register operations are left empty here.
 */
package ro.ixsanix.ecr.optima;

import java.io.File;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.plati.TipPlata;

public class Generic extends AbstractCashRegister {
	/**
	 * Tax code used for an item line when the sale carries no valid code of its own.
	 */
	private String defaultTvaCode = "1";
	private int nonFiscalReceiptNumber = 1;
	/**
	 * Target path pattern for non-fiscal files; the token %%nrbon is replaced by the receipt
	 * number.
	 */
	private String nonFiscalReceiptDestinationMask;
	
	@Override
	public void printZ() {
		// Queues the string "15" on its own, with no trailing newline.
		pt.addToQueue("15");
	}

	@Override
	public void printX() {

	}

	@Override
	public void introduNumerar(float suma) {

	}

	@Override
	public boolean numerarInputReady() {
		return false;
	}

	@Override
	public void buildConfiguration(Properties config) {
		super.buildConfiguration(config);
		// Read after the base configuration so that onlineDirectory is already set for the
		// default.
		nonFiscalReceiptDestinationMask = config.getProperty("nonfiscalReceiptDestinationMask", onlineDirectory+File.separator+"Online_nf_%%nrbon%%.txt");
	}

	@Override
	public void printBonFiscal(Vector vanzari, float totalBon, Vector vPlati, TipPlata tipPlataImplicita, Vector liniiMotiv, String idOperatorEcr, int nrBon) {
		String contorSir = "";
		long divizor = 1;
		// Money is sent as scaled integers: with 2 decimal places divizor is 100, so 12.5 becomes
		// 1250.
		for(int i=0; i<onlineDecimalPlaces; i++) {divizor *= 10;} 
		Vector vanzariFiscale = new Vector();
		Vector vanzariNefiscale = new Vector();
		boolean arePreturi = false;
		Iterator stivaBon = vanzari.iterator();
		while (stivaBon.hasNext()){
			EcrSale tmp = (EcrSale)stivaBon.next();
			// Negative-quantity sales are kept only as return sources and never get an item line;
			// their presence also switches every item to its discounted price.
			if(tmp.getQuantity() < 0){
				vanzariNefiscale.add(tmp);
				arePreturi = true;
				continue;
			}
			vanzariFiscale.add(tmp);
		}		
		stivaBon = vanzariFiscale.iterator();
		while (stivaBon.hasNext()){
			EcrSale produs = (EcrSale)stivaBon.next();
			String denumire = produs.getProduct();
			float cantitate = produs.getQuantity();
			float pret = produs.getPpuOriginal();
			float pretFaraDis = produs.getPpuDupaDiscount();
			// With returns present, pret equals pretFaraDis, so no adjustment line is written
			// below.
			if(arePreturi) {pret = pretFaraDis;}
			long pretUnit = (long)(pret*divizor);
			// Quantity keeps five decimals and the cast truncates: 2 becomes 200000.
			long cantitateLong = (long)(cantitate*100000f);
			String codTva = "" + defaultTvaCode;
			if(Validators.correctString(produs.getCodTva())) {codTva = produs.getCodTva();}
			denumire = Utils.getStringMaxSize(18, denumire, ' ', false);
			String linieTemp = "1;" + denumire + ";1;" + codTva+";" + pretUnit +";" + cantitateLong;			
			contorSir += linieTemp; contorSir += "\n";
			if(pret != pretFaraDis) {
				long pretOriginalLong = (long)(pret*divizor);
				long pretDiscountLong = (long)(pretFaraDis*divizor);
				String indicatorMajorare;
				long del;
				// A price above the discounted one gives indicator 1 and the difference, so 10.00
				// down to 8.50 at divizor 100 gives 150.
				if(pret > pretFaraDis){
					indicatorMajorare = "1";
					del = pretOriginalLong - pretDiscountLong;}
				else{
					indicatorMajorare = "0";
					del = pretDiscountLong - pretOriginalLong;
				}
				String linReducereDePeSuma = "7;" + indicatorMajorare + ";0;1;0;" + del + ";1";
				contorSir += linReducereDePeSuma; contorSir += "\n";
			}
			Iterator iteratorRetur = vanzariNefiscale.iterator();
			float restReturDeScazut = 0;
			// Consumes pending return amounts against this item's pending amount in order. For an
			// item with 5 pending and returns of 3 and 4, the first return is used up and leaves
			// the item at 2, the second drops to 2, and 5 is deducted.
			while(iteratorRetur.hasNext()){
				EcrSale susStorno = (EcrSale)iteratorRetur.next();
				if(susStorno.getReturPending() <= 0.0f){continue;}
				float cantRam = produs.getReturPending();
				float pretStorno = susStorno.getReturPending();
				if(cantRam == pretStorno){
					susStorno.setReturPending(0);
					produs.setReturPending(0);
					restReturDeScazut += pretStorno;
					break;
				}
				if(cantRam > pretStorno){
					produs.setReturPending(cantRam - pretStorno);
					susStorno.setReturPending(0);
					restReturDeScazut += pretStorno;
					continue;
				}
				if(cantRam < pretStorno){
					susStorno.setReturPending(pretStorno - cantRam);
					produs.setReturPending(0);
					restReturDeScazut += cantRam;
					break;
				}
				
			}
			if(restReturDeScazut > 0) {
				String indicatorMajorareRetur = "1";
				long valScazRetur = (long)(restReturDeScazut*(float)divizor);
				String linReducereDePeSumaRetur = "7;" + indicatorMajorareRetur + ";0;1;0;" + valScazRetur + ";1";
				contorSir += linReducereDePeSumaRetur; contorSir += "\n";
			}
		}
		for(int i=0; i<liniiMotiv.size(); i++) {
			String liniaMotiv = (String)liniiMotiv.elementAt(i);
			if(!Validators.correctString(liniaMotiv=liniaMotiv.toUpperCase())) {liniaMotiv="*";}
			// Each reason line is cut into 20-character pieces, each padded to 32, so a
			// 45-character line gives three text lines.
			for(int j=0; j < liniaMotiv.length(); ){
				int endIndex = 0;
				if(j+ 20 > liniaMotiv.length()) {endIndex = liniaMotiv.length();}else{endIndex = j + 20;}
				String text = Utils.getStringMaxSize(32, liniaMotiv.substring(j, endIndex), ' ', false);
				String linTextAntet = "2;" + text;
				contorSir += linTextAntet; contorSir += "\n"; 
				j = endIndex;
			}
		}
		
		// Without payments, the whole total goes in one line with mapping 1.
		if(vPlati == null || vPlati.size() == 0){
			long sumaLong = (long)(totalBon*divizor);
			contorSir += "5;" + sumaLong + ";1;1;0" + "\n";
		}else{
			float totalPlatiBon = 0;
			Iterator stack = vPlati.iterator();
			while (stack.hasNext()){
				EcrPlata plata = (EcrPlata)stack.next();
				float suma = plata.getSuma();
				long sumaLong = (long)(suma*(float)divizor);
				contorSir += "5;" + sumaLong + ";" + plata.getEcrMapping() + ";1;0;" + "\n";
				totalPlatiBon += plata.getSuma();
			}
			// Any shortfall goes to the default payment type: a total of 100 paid with 60 adds a
			// line of 4000 at divizor 100.
			if(totalPlatiBon < totalBon){
				float restPlata = totalBon - totalPlatiBon;
				long sumaLong = (long)(restPlata*divizor);
				contorSir += "5;" + sumaLong + ";" + tipPlataImplicita.getEcrMapping() + ";1;0;" + "\n";
			}
		}		
		pt.addToQueue(contorSir);
	}

	@Override
	public void forceTotal() {

	}
	
	@Override
	public void printNonFiscalBon(String filename){
		File file = new File(filename);
		File fileNou = new File (nonFiscalReceiptDestinationMask.replaceAll("%%nrbon", ""+nonFiscalReceiptNumber));
		int incercari = 10;
		boolean rezultat = false;
		// Tries up to ten renames, sleeping 300 ms after each failure; an interrupt is ignored and
		// the retries go on.
		while(!rezultat && incercari > 0){
			rezultat = file.renameTo(fileNou);
			incercari--;
			if(!rezultat){
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					
				}
			}
		}
		if(!rezultat) {Logger.logError(this, "EROARE LA MUTARE FISIER !");}
	}

}
