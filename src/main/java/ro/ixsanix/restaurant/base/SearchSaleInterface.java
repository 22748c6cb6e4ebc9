/*
 * Declares a lookup of a Sale's index within a supplied Vector.
 */
package ro.ixsanix.restaurant.base;

import java.util.Vector;

public interface SearchSaleInterface {

    public int getIndexForSale(Sale sale, Vector data);
}
