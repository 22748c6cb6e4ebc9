/*
 * Search strategy that returns the index of the first sale in the vector matching by
 * equalsForPrint (order, product and price), or -1 when none matches.
 */
package ro.ixsanix.restaurant.base;

import java.util.Vector;

public class PrintSaleInterface implements SearchSaleInterface{

	@Override
	public int getIndexForSale(Sale sale, Vector sales) {
		for (int i=0;i<sales.size();i++) {
			Sale lSale = (Sale)sales.elementAt(i);
			if (lSale.equalsForPrint(sale)) {
				return i;
			}
		}
		return -1;
	}
	
	
}
