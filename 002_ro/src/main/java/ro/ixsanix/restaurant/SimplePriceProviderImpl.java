/*
 * PriceProvider that ignores every context argument and the discount, wrapping the given pret
 * unchanged.
 */
package ro.ixsanix.restaurant;

import ro.ixsanix.promo.PriceProvider;
import ro.ixsanix.promo.PriceWrapper;

public class SimplePriceProviderImpl implements PriceProvider {
    public PriceWrapper getPriceForProduct(int iddepartament, int idmasa, int idingrpoficiu,
                                          int idofg, float pret, long datep, float discount, boolean pretfaratva) {
        // E.g. pret 12.5 with discount 10 still yields PriceWrapper(12.5, -1, 0f).
        return new PriceWrapper(pret, -1, 0f);
    }
}
