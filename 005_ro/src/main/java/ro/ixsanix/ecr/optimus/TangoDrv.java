/*
 * Builds one text command block per receipt and queues it on the inherited pt. Each sale becomes a
 * "q;1;" record line, then a single "q;4;" record carries the total followed by the summed
 * payments per type. Amounts are written as long values produced by FloatUtils.convertToLong at a
 * fixed scale.
 */
package ro.ixsanix.ecr.optimus;

import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.ecr.optimus.nativeImpl.Payment;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.plati.TipPlata;

public class TangoDrv extends AbstractCashRegister {

	@Override
	public void printBonFiscal(Vector sales , float total, Vector payments , TipPlata tipPlata, Vector extras ,String totalDiscount, int fiscalReceiptNumber) {
		 Iterator i = sales.iterator();
		String line = "";
		for (;i.hasNext();) {
			EcrSale sale = (EcrSale)i.next();
			float quantity = sale.getQuantity();
			float ppu = sale.getPpuDupaDiscount();
			// The subtotal is not rounded here; any rounding happens only inside formatScaled.
			float  subTotal=quantity*ppu;
			String ppuString = formatScaled(onlineDecimalPlaces, ppu);
			String product = sale.getProduct();
			String newProduct = product;
			int maxLength = 18;
			 
			// names longer than the display width are cut
			if (product.length() > maxLength) {
				newProduct = product.substring(0, maxLength);
			} else if (product.length() < maxLength) {
				newProduct = product;
			}
			// Quantity always uses scale 3, while prices and totals use onlineDecimalPlaces.
			String quantityString =formatScaled(3, quantity);
			String subTotalString = formatScaled(onlineDecimalPlaces, subTotal);
			// The first character of the VAT code is used, or "A" when the code is empty.
			String taxCode = "A"; 
			if (sale.getCodTva().length()>0) {
				taxCode = ""+sale.getCodTva().charAt(0);
			}
			// The fields are name, tax code, price, quantity and subtotal, then two empty fields,
			// and each record ends with a newline.
			line =line+"q;1;"+newProduct+";"+taxCode+";"+ppuString+";"+quantityString+";"+subTotalString+";;"; 
			line = line +("\n");
		}
 		String totalString = formatScaled(onlineDecimalPlaces, total);
 		// The total record has no newline, so the payment summary, which starts with ";",
 		// continues it.
 		line = line+"q;4;"+totalString;
 		line = line+paymentSummary(payments);
 		pt.addToQueue(line);
		
	}
    /**
     * Sums payments per type, so two CASH payments of 10 and 5 give 15. Unknown mappings are
     * logged and skipped, and a null or empty vector gives all zeros. The sums are written in the
     * order cash, check, cc, coupon, card, each followed by ";".
     */
    private String paymentSummary(Vector payments) {
    	float cash = 0;
    	float check = 0;
    	float cc =0;
    	float coupon = 0;
    	float card = 0;
    	
    	if ((payments !=null) && (payments.size()>0)) {
    		for (int i  = 0; i<payments.size(); i++) {
    			EcrPlata plata = (EcrPlata)payments.get(i);
                String mapping  = plata.getEcrMapping();
                float pSuma = plata.getSuma();
                    try {
                    	Payment.TYPE plataTip = Payment.TYPE.valueOf(mapping);
                    	if (plataTip == Payment.TYPE.CASH) {
                    		cash+=pSuma;
                    	} else if (plataTip == Payment.TYPE.CHECK) {
                    		check+=pSuma;
                    	} else if (plataTip == Payment.TYPE.CC) {
                    		cc+=pSuma;
                    	} else if (plataTip == Payment.TYPE.COUPON) {
                    		coupon+=pSuma;
                    	} else if (plataTip == Payment.TYPE.CARD) {
                    		card+=pSuma;
                    	}
    				} catch (IllegalArgumentException e) {
						Logger.logException(this, e);
    				}
    		}
    	}
    	String returnString =";";
    	returnString+=formatScaled(onlineDecimalPlaces, cash)+";";
    	returnString+=formatScaled(onlineDecimalPlaces, check)+";";
    	returnString+=formatScaled(onlineDecimalPlaces, cc)+";";
    	returnString+=formatScaled(onlineDecimalPlaces, coupon)+";";
    	returnString+=formatScaled(onlineDecimalPlaces, card)+";";
 
    	return returnString;
	}
	private static String formatScaled(int scale, float value) {
		// The long returned for the value at this scale is written as plain decimal digits.
		long laux = FloatUtils.convertToLong(value, scale);
		  			String returnString = laux+"";
		  			return  returnString;
	}
	
	/**
	 * Has no effect for this register.
	 */
	@Override
	public void forceTotal() {
	}

}
