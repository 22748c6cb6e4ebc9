/*
 * Single-method callback receiving the selected Product, a message and medieScadenta.
 */
package ro.ixsanix.restaurant.logic;

import ro.ixsanix.nomenclatura.Product;

public interface AddSaleInterface {
    public void saleAdded(Product selectedProduct,String message,float medieScadenta);
}
