/*
 * Builds a register script of CRLF-terminated lines and queues it on pt in one call. The script is
 * "7000", then one "vanzaredupatext#" line per sale, then "plata#" lines, then "inchidebon" and
 * "deschidesertar". Any part of the total left unpaid goes to the default cash payment.
 * introduNumerar queues a separate cash-in or cash-out script, and the class reports support for
 * multiple payment types.
 */
package ro.ixsanix.ecr.carat;

import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.plati.TipPlata;

public class Generic extends AbstractCashRegister {
	
	private String endOfLine = "\r\n";
	
	public void forceTotal() {}
	
	public void printBonFiscal(Vector sales,double total,Vector plati, TipPlata cashDefault, Vector comments, String orderIdentifier, int idOrder) {
		
		
		String items = "7000" + endOfLine;
		Iterator iter = sales.iterator();
		while(iter.hasNext()) {
			
			EcrSale sale = (EcrSale)iter.next();
			String produs = Utils.getStringMaxSize(22,sale.getProduct(), ' ', false);
			// Sale fields are separated by '#': name fitted to 22 characters, price after discount
			// and quantity each in two-decimal form, then the VAT code.
			String line = "vanzaredupatext#"+produs+"#"+Utils.getString2DecimalsNoTrunc(sale.getPpuDupaDiscount())+"#"+Utils.getString2DecimalsNoTrunc(sale.getQuantity())+"#"+sale.getCodTva()+endOfLine;
			items += line;
		}
		
		if(plati != null && plati.size() != 0) {
			double platit = 0.0;
			Iterator iterator  = plati.iterator();
			while(iterator.hasNext()) {
				EcrPlata plata = (EcrPlata)iterator.next();
				if(plata.equals(cashDefault)) {
					continue;
				}

				// la paramentrul #, paramentul cu numele platii, trebuie sa pun codu ecr, ca sa mearga mapingu.
				String paymentType = plata.getEcrMapping();
				items += "plata#"+paymentType+"#"+Utils.getString2DecimalsNoTrunc(plata.getSuma())+endOfLine;
				platit += plata.getSuma();
			}
			// The remainder goes to the default cash mapping only if Utils.isValueGreaterThanZero
			// accepts it; a total of 50 with a card payment of 30 adds a cash line of 20.
			double diff = total-platit;
			if(Utils.isValueGreaterThanZero(diff)) {
				items += "plata#"+cashDefault.getEcrMapping()+"#"+Utils.getString2DecimalsNoTrunc(diff)+endOfLine;	
			}
		} else {
			// With no payments, the whole total is written against cashDefault, which must then be
			// non-null.
			items += "plata#"+cashDefault.getEcrMapping()+"#"+Utils.getString2DecimalsNoTrunc(total)+endOfLine;
		}
		
		items += "inchidebon" + endOfLine;
		items += "deschidesertar" + endOfLine;
		
		pt.addToQueue(items);
	}

	@Override
	public boolean multiplePaymentTypesSupported() {
		return true;
	}
	
	@Override
	public void introduNumerar(double suma) {
		// A zero amount queues nothing at all.
		if(Utils.isValueZero(suma)) {
			return;
		}
		String items = "7000" + endOfLine;
		// The sign picks the command: 15 writes "IntroducereServiciu#0#" with 15, and -15 writes
		// "ScoatereServiciu#0#" with 15, always as a positive amount.
		if(suma > 0.0) {
			items += "IntroducereServiciu#0#"+Utils.getString2DecimalsNoTrunc(suma)+endOfLine;
		} else {
			items += "ScoatereServiciu#0#"+Utils.getString2DecimalsNoTrunc(-suma)+endOfLine;
		}
		pt.addToQueue(items);
	}

	@Override
	public boolean numerarInputReady() {
		return true;
	}
	
	
	
}
