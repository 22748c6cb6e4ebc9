/*
 * Supplies unpromoted prices: getPriceForProduct wraps the incoming price, with the fixed values
 * -1 and 0.0F, whatever the product, table, location, time or quantity.
 */
package ro.ixsanix.restaurant;

import ro.ixsanix.promo.PriceProvider;
import ro.ixsanix.promo.PriceWrapper;

/**
 * PriceProvider-ul fara promotii.
 */
public class NoPromoPriceProvider implements PriceProvider{
    public PriceWrapper getPriceForProduct(int idProduct, int idTable, int idLocation, int idLoc2, float price, long now, float orderQuantity, boolean allowHappyHour) {
         return new PriceWrapper(price, -1, 0.0F);
    }
}
