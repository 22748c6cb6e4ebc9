/*
 * Returns the index of the first Sale in data that equalsForPrint s, or -1 when none matches.
 */
package ro.ixsanix.restaurant.base;

import java.util.Vector;

public class PrintSaleInterface implements SearchSaleInterface {

	public int getIndexForSale(Sale s, Vector data) {
		for(int i=0; i < data.size(); i++) {
			Sale current = (Sale)data.elementAt(i);
			if(current.equalsForPrint(s)) {
				return i;
			}
		}
		return -1;
	}

}
