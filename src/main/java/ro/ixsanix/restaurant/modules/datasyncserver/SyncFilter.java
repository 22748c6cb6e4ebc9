package ro.ixsanix.restaurant.modules.datasyncserver;

import java.util.Vector;

/**
 * Decides which synced orders and products are taken in.
 */
public interface SyncFilter {

	/**
	 * @param cod the product's barcode
	 */
	public boolean isProductAllowed(String cod);

	/**
	 * @param bon the receipt number, valoare its total, plati its payments
	 */
	public boolean isOrderAllowed(int bon, float valoare, Vector plati);
}
