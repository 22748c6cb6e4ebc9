package ro.ixsanix.promo;

/**
 * Looks up the price to charge for one product, given its category tree, client, time and order
 * value.
 */
public interface PriceProvider {
	/**
	 * Returns a PriceWrapper object that will contain the price.
	 */
	public PriceWrapper getPriceForProduct(int idProdus, int idSubcategorie, int idCategorie, int idClient, float price, long timestamp, float orderValue, boolean allowHappyHour);
}
