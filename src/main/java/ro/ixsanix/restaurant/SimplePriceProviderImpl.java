package ro.ixsanix.restaurant;

import ro.ixsanix.promo.PriceProvider;
import ro.ixsanix.promo.PriceWrapper;

/**
 * Price provider that applies no promotions.
 */
public class SimplePriceProviderImpl implements PriceProvider {

	/**
	 *
	 * @param pid product ID
	 * @param lid location ID
	 * @param categID category ID
	 * @param supplID supplier ID
	 * @param price original price
	 * @param timeStamp timestamp for event
	 * @param qty amount sold
	 * @param loc is location-specific
	 * @return wrapper containing price
	 */
	public PriceWrapper getPriceForProduct(int pid, int lid, int categID, int supplID, float price, long timeStamp, float qty, boolean loc) {
		// Always returns the given price unchanged with -1 and 0; every other argument is ignored.
		return new PriceWrapper(price, -1, 0.0F);
	}
}
