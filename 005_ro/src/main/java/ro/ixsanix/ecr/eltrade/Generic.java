/*
 * Encodes a receipt as fixed-width product lines with no separators: code (4), name (12), original
 * price scaled to 2 places (8), quantity scaled to 3 places (8), VAT (1) and department (2).
 * Per-sale discounts are summed and sent once after the products as a "#S-" line. Payment lines
 * use "#E" followed by the mapping and amount. printX and printZ each queue a single command.
 */
package ro.ixsanix.ecr.eltrade;

import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.plati.TipPlata;

public class Generic extends AbstractCashRegister {

	/**
	 * Every command here ends with CRLF.
	 */
	private String lineEnd = "\r\n";
	
	public void printBonFiscal(Vector vanzari, float total, Vector listaPlati, TipPlata tipPlata, Vector comments, String numePosAngajat, int nrBonFiscal) {
		String strTemp = "";
		//stocheaza discountul total al bonului
		float discountTotal = 0;
		
		//adauga liniile pentru produse
		for (Object o : vanzari) {
			EcrSale vanzare = (EcrSale) o;
			String productCod = Utils.getStringMaxSize(4, "" + vanzare.getCod(), '0', true);
			String product = Utils.getStringMaxSize(12, vanzare.getProduct(), ' ', false);
			// The price field uses the original unit price, not the discounted one; the discount
			// is sent separately as the "#S-" line.
			String ppu = Utils.getStringMaxSize(8, formatScaled(vanzare.getPpuOriginal(), 2), '0', true);
			String quantity = Utils.getStringMaxSize(8, formatScaled(vanzare.getQuantity(), 3), '0', true);
			String vat = Utils.getStringMaxSize(1, vanzare.getCodTva(), null, false);
			String departament = Utils.getStringMaxSize(2, vanzare.getDepartament(), '0', true);
			strTemp += (productCod + product + ppu + quantity + vat + departament + lineEnd);
			
			//noteaza discountul
			discountTotal += vanzare.getQuantity() * vanzare.getDiscount();
		}	
		
		// Only a total above zero after rounding to 2 places produces a discount line, and its
		// scaled amount is fitted into 4 characters.
		discountTotal = FloatUtils.roundFloat(discountTotal, 2);
		if (discountTotal > 0) {
			String discountAmount = Utils.getStringMaxSize(4, formatScaled(discountTotal, 2), '0', true);
			strTemp+= "#S-" + discountAmount + lineEnd;
		}
		
		//adauga liniile pentru plati
		if ((listaPlati != null) && (listaPlati.size() != 0)){
			for (Object o : listaPlati) {
				EcrPlata plataEcr = (EcrPlata) o;
				//sare peste plata egala cu tipul de plata al bonului
				if (!plataEcr.equals(tipPlata)) {
					String price = Utils.getString2Decimals(plataEcr.getSuma());
					strTemp = strTemp + "#E" + plataEcr.getEcrMapping() + price + lineEnd;
				}
			}
			// After the payment lines a blank line is added. With no payments at all, "#E1" is
			// sent alone instead.
			strTemp+= lineEnd;
		} else {
			strTemp+= "#E1" + lineEnd;
		}
		pt.addToQueue(strTemp);
	}

	/**
	 * Scales with FloatUtils.convertToLong and returns the decimal text of the resulting long.
	 */
	private static String formatScaled(float f, int scale) {
		long toPrint = FloatUtils.convertToLong(f, scale);
		return "" + toPrint;
	}

	public void forceTotal() {}

	public void printX() {
		String strTemp = "";
		strTemp+= "$FI" + lineEnd;
		pt.addToQueue(strTemp);
	}

	public void printZ() {
		String strTemp = "";
		strTemp+= "$FN" + lineEnd;
		pt.addToQueue(strTemp);
	}

}
