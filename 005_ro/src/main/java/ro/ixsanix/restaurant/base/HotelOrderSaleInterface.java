/*
 * Returns the index of the first Sale in data that matches s by equalsForTipPlata, scanning in
 * order, or -1 when none does.
 */
package ro.ixsanix.restaurant.base;

import java.util.Vector;

public class HotelOrderSaleInterface implements SearchSaleInterface {

	public int getIndexForSale(Sale s, Vector data) {
		for(int i=0; i < data.size(); i++) {
			Sale current = (Sale)data.elementAt(i);
			if(current.equalsForTipPlata(s)) {
				return i;
			}
		}
		return -1;
	}

}
