/*
 * Price provider that ignores every input except normalPrice and returns that price wrapped with
 * -1 and 0.0 on each call.
 */
package ro.ixsanix.restaurant;

import ro.ixsanix.promo.PriceProvider;
import ro.ixsanix.promo.PriceWrapper;

public class SimplePriceProviderImpl implements PriceProvider {

	public PriceWrapper getPriceForProduct(int idProduct, int idSubcat, int idCat, int idPromotion, double normalPrice, long date, double orderValue, boolean allowHH) {
		return new PriceWrapper(normalPrice, -1, 0.0);
	}

}
