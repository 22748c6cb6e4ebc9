/*
 * Finds a sale's index with Vector.indexOf, which uses Sale.equals; returns -1 when no element
 * matches.
 */
package ro.ixsanix.restaurant.base;

import java.util.Vector;

public class ScreenSaleInterface implements SearchSaleInterface{

	@Override
	public int getIndexForSale(Sale sale, Vector sales) {
		return sales.indexOf(sale);
	}
	
	
}
