/*
 * Converts sales and payments into comma-separated lines ending in "\n\r" for an ELKA register,
 * then queues them as one batch on the inherited pt. Each sale line packs code, department, quoted
 * name, price, quantity, VAT code and group, followed by "+0000". Each payment line is the ECR
 * mapping and the amount. A "0,0" line always ends the batch.
 */
package ro.ixsanix.ecr.elka;

import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.ecr.EcrUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.plati.TipPlata;

public class Generic extends AbstractCashRegister {

	public Generic() {
		super();
	}

	public void printBonFiscal(final Vector sales ,  double total ,final  Vector plati ,final TipPlata cashDefault, final Vector comments, final String orderIdentifier, final int idOrder) {
		final int sizeProduct = 12;
		String items="";

		Iterator iter=sales.iterator();
		while ( iter.hasNext() ){
			final EcrSale sale=(EcrSale)iter.next();
			// The product name goes through Utils.getStringMaxSize with a limit of 12 before it is
			// quoted.
			String product = Utils.getStringMaxSize(sizeProduct, sale.getProduct(), null, false);
			// EcrUtils.getPrice is called with 3 for the quantity and 2 for the price and payment
			// amounts.
			final String q = EcrUtils.getPrice(0, 3, sale.getQuantity());
			final String price = EcrUtils.getPrice(0, 2, sale.getPpuDupaDiscount());

			// cod, departament, "denumire", pret, cantitate, tva, grupa, +0000
			String line	=""+sale.getCod();
					line+=","+getDepartament( sale );
					line+=",\""+product+"\"";
					line+=","+price;
					line+=","+q;
					line+=","+sale.getCodTva();
					line+=","+ getGrupa( sale );
					line+=",+0000";

			// The separator is written as "\n\r", in that order, after every line.
			items+=line+"\n\r";			
		}
		if ( plati != null && plati.size() != 0) {
			Iterator iterator=plati.iterator();
			while (iterator.hasNext()){
				final EcrPlata plata=(EcrPlata)iterator.next();
				items+= ""+ plata.getEcrMapping() +","+ EcrUtils.getPrice(0, 2, plata.getSuma()) +"\n\r";
			}
			// Both branches add the same "0,0" line, so a receipt with no payments still ends with
			// it.
			items += 0 +","+ 0 +"\n\r";
		} else {
			// linia 0,0 inchide bonul
			items += 0 +","+ 0 +"\n\r";
		}

		pt.addToQueue(items);
	}
	public void forceTotal(){
		//noop
	}
}
