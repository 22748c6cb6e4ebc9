/*
 * Builds one text block for the cash register, framed by "KARAT" and "END KARAT" lines, and hands
 * it to the inherited queue pt in a single addToQueue call. Each sale becomes one "*" line with
 * fixed-width name, price, quantity, VAT code and department. Each payment becomes one "T" line
 * with its amount, register mapping and type name. A fixed "T" line is added when no payments are
 * given or when they sum to less than the total. forceTotal does nothing.
 */
package ro.ixsanix.ecr.activa;

import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.ecr.EcrUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.plati.TipPlata;

public class Generic extends AbstractCashRegister {

	public void forceTotal() {}
	
	public void printBonFiscal(Vector sales,double total,Vector plati, TipPlata cashDefault, Vector comments, String orderIdentifier, int idOrder) {
		String items = "KARAT\n";
		
		Iterator iter = sales.iterator();
		while(iter.hasNext()) {
			EcrSale ecrSale = (EcrSale)iter.next();
			double nrPortii = ecrSale.getQuantity();
			double ppu = ecrSale.getPpuDupaDiscount();

			String priceString =  EcrUtils.getPrice(8,onlineDecimalPlaces,ppu);
			String prodName = getString(16, ecrSale.getProduct()).toUpperCase();
			String portiiString = EcrUtils.getPrice(9,3,nrPortii);

			
			// Layout: name cut or padded to 16 characters and upper-cased, eight spaces, the price
			// text from EcrUtils.getPrice with width 8 and onlineDecimalPlaces decimals, the
			// decimal count itself, the quantity with width 9 and 3 decimals, then the VAT code.
			String commandText = "*"+prodName+"        "+priceString+onlineDecimalPlaces+portiiString+ecrSale.getCodTva();
			
			String dep = ""+ecrSale.getDepartament();
			
			//daca departamentul nu e definit, fac ca sa fie 00.
			if(!Validators.correctString(dep)) {
				commandText += "00";
			} else {
				// A defined department gets a "0" after it, so department 3 is written as "30".
				commandText += dep+"0";
			}
			items += commandText;
			items += "\n";
		}
		
		
		if(plati != null && plati.size() != 0) {
			double totalPlatit = 0.0;
			Iterator iterator  = plati.iterator();
			while(iterator.hasNext()) {
				EcrPlata plata = (EcrPlata)iterator.next();
				items += "T";
				// Amount in thousandths, rounded to the nearest thousandth: 12.5 becomes 12500, then
				// padded with '0' to 9 characters.
				int number = (int)Math.round(plata.getSuma() * 1000);
				String value  = Utils.getStringMaxSize(9, ""+number, '0', true);
				items += value;
				items += plata.getEcrMapping();
				// The payment type name is upper-cased and fitted to 6 characters with spaces.
				items += Utils.getStringMaxSize(6, plata.getTipPlata().toUpperCase() , ' ', false);
				items += "\n";
				totalPlatit += plata.getSuma();
			}
			// Plain double comparison: payments that sum to at least the total add no extra line,
			// and a shortfall of any size adds the fixed line.
			if(totalPlatit < total) {
				items += "T0000010000ABCDEF\n";
			} 
		} else {
			items += "T0000010000ABCDEF\n";
		}
		
		items += "END KARAT\n";
		
		pt.addToQueue(items);
	}

	/**
	 * Fits text to exactly totalDigits characters, cutting the end or padding with spaces on the
	 * right; "cola" with 16 gives "cola" plus 12 spaces. A null toConvert throws
	 * NullPointerException.
	 */
	private String getString(int totalDigits,String toConvert) {
		if(toConvert.length()>totalDigits) {
			return toConvert.substring(0,totalDigits);
		} else if(toConvert.length()<totalDigits) {
			String result = toConvert;
			for(int i=toConvert.length(); i<totalDigits;i++) {
				result += " ";
			}
			return result;
		} else {
			return toConvert;
		}
	}

	

}
