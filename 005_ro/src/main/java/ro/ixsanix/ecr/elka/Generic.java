/*
 * Builds a comma-separated command text for a receipt and queues it in a single call. Each sale
 * gives one line with its code, department, quoted name cut to 12 characters, price (2 decimals),
 * quantity (3 decimals), VAT code, group and a fixed "+0000" field. Payment lines follow, and a
 * "0,0" line closes the text. Lines end with "\n\r", LF before CR.
 */
package ro.ixsanix.ecr.elka;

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

	public void printBonFiscal(Vector vanzari, float total, Vector listaPlati,
								  TipPlata tipPlata, Vector comments, String numePosAngajat, int nrBonFiscal) {
		String strComanda = "";
		
		//adauga liniile pentru produse
		for (Object o : vanzari) {
			EcrSale vanzare = (EcrSale) o;
			
			String product = Utils.getStringMaxSize(12, vanzare.getProduct(), null, false);
			String quantity = EcrUtils.getPrice(0, 3, vanzare.getQuantity());
			String price = EcrUtils.getPrice(0, 2, vanzare.getPpuDupaDiscount());
			// getDepartament and getGrupa are inherited helpers that take the sale itself.
			strComanda = strComanda + vanzare.getCod() + "," + getDepartament(vanzare) + "," + "\"" + product + "\"" + "," + price + "," + quantity + "," + vanzare.getCodTva() + "," + getGrupa(vanzare) + ",+0000" + "\n\r";
		}
		
		//adauga liniile pentru plati
		if ((listaPlati != null) && (listaPlati.size() != 0)){
			for (Object o : listaPlati) {
				EcrPlata plataEcr = (EcrPlata) o;
				float price = plataEcr.getSuma();
				strComanda = strComanda + plataEcr.getEcrMapping() + "," + EcrUtils.getPrice(0,2,price) + "\n\r";
			}
			//inchide bonul
			strComanda = strComanda + "0,0" + "\n\r";
		} else {
			strComanda = strComanda + "0,0" + "\n\r";
		}
		
		pt.addToQueue(strComanda);
	}

	public void forceTotal() {}

}
