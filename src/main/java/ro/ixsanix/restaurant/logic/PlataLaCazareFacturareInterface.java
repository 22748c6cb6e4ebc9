/*
 * Accepts a product and quantity to be added as a sale.
 */
package ro.ixsanix.restaurant.logic;

import ro.ixsanix.nomenclatura.Product;

public interface PlataLaCazareFacturareInterface
{
    public void addSale(Product p, double quantity);
}
