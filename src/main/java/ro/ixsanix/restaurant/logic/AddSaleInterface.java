/*
 * Callback told about an added sale: a Product, an order string and a quantity.
 */
package ro.ixsanix.restaurant.logic;

import ro.ixsanix.nomenclatura.Product;

public interface AddSaleInterface {

    public void saleAdded(Product p, String comanda, double cant);
}
