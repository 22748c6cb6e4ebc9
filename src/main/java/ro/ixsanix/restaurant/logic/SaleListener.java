/*
 * Receives each accepted sale: the matched product and raw quantity text.
 */
package ro.ixsanix.restaurant.logic;

import ro.ixsanix.nomenclatura.Product;

public interface SaleListener {
    public void onSale(Product product, String quantity);
}
