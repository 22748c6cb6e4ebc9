/*
 * Callback contract for receiving a found product with a float value.
 */
package ro.ixsanix.restaurant.gui.retail;

import ro.ixsanix.nomenclatura.Product;

public interface ProductFoundInterface {
    public void foundProduct(Product prod, float value);
}
