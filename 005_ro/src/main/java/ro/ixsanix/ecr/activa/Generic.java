/*
 * Builds a plain-text receipt block framed by "KARAT" and "END KARAT" lines and adds it to the
 * print queue pt. It writes one fixed-width line for each sold item, then one line for each
 * payment. forceTotal does nothing.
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

	@Override
	public void forceTotal() {
	}

	@Override
	public void printBonFiscal(Vector articoleVandute, float total, Vector plati, TipPlata tipPlata, Vector deconturi, String numeAngajat, int nrClienti) {

		String bonFiscal = "KARAT\n";

		EcrSale sale;
		for(Iterator iter = articoleVandute.iterator(); iter.hasNext();) {
			sale = (EcrSale)iter.next();


			float qty = sale.getQuantity();
			float price = sale.getPpuDupaDiscount();

			String priceStr = EcrUtils.getPrice(8, onlineDecimalPlaces, price); 

			String product = sale.getProduct();
			int length = 16;

			// The name is cut or padded with spaces to exactly 16 characters before upper-casing,
			// so "Apa" becomes "APA" followed by 13 spaces.
			if(product.length() > length) { 
				product = product.substring(0, length);
			}  else if(product.length() < length) {
				for(int i=product.length(); i<length; i++) {
					product += " ";
				} 
			}

			product = product.toUpperCase();

			String qtyStr = EcrUtils.getPrice(9, 3, qty);
			// Each item line holds "*", the 16-character name, 8 spaces, an 8-wide price, the
			// decimal-place count, a 9-wide quantity with 3 decimals, and the VAT code.
			bonFiscal += "*"+product+"        "+priceStr+onlineDecimalPlaces+qtyStr+sale.getCodTva(); 

			String dep = sale.getDepartament()+"";
			// A department that fails validation is written as "00", and a valid one such as 3 is
			// written as "30".
			if(!Validators.correctString(dep)) {
				bonFiscal += "00"; 
			} else { 
				bonFiscal += dep+"0";
			}
			bonFiscal += "\n"; 
		}

		// plata 
		if(plati==null || plati.size()==0) {
			bonFiscal += "T0000010000ABCDEF\n";
		} else {
			float totalPlati = 0;
			for(Iterator iter = plati.iterator(); iter.hasNext();) {
				EcrPlata plata = (EcrPlata)iter.next();
				bonFiscal += "T"; 

				// The amount is written in thousandths, so 12.5 gives "12500", which is sized to 9
				// characters with '0' as filler.
				bonFiscal += Utils.getStringMaxSize(9, (int)(plata.getSuma()*1000)+"", '0', true);

				bonFiscal += plata.getEcrMapping();

				bonFiscal += Utils.getStringMaxSize(6, plata.getTipPlata().toUpperCase(), ' ', false);
				bonFiscal += "\n"; 

				totalPlati += plata.getSuma();
			} 
			// When the payments add up to less than total, the same fixed line used for no
			// payments is appended.
			if(totalPlati < total) {
				bonFiscal += "T0000010000ABCDEF\n";
			}
		}

		bonFiscal += "END KARAT\n";

		pt.addToQueue(bonFiscal);

	}

}
