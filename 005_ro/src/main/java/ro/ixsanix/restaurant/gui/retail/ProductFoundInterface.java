/*
 * Callback that receives a product looked up by barcode and its price.
 */
package ro.ixsanix.restaurant.gui.retail;

import ro.ixsanix.nomenclatura.Product;

public interface ProductFoundInterface {

    public void foundProduct(Product product, double price);
}
