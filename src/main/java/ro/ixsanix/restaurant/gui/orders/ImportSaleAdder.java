/*
 * Adds each sale parsed from an imported XML file to the current order: it marks the product as
 * identified and passes the quantity, parsed as a float, to bonComanda.
 */
package ro.ixsanix.restaurant.gui.orders;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.AddSaleInterface;

class ImportSaleAdder implements AddSaleInterface {
    final ImportXmlListener owner;

    ImportSaleAdder(ImportXmlListener owner) {
        this.owner = owner;
    }

    public void saleAdded(Product p, String q, double pret) {
        owner.main.identified = p;
        float cant =  Float.parseFloat(q);
        owner.main.bonComanda( p,  cant);        
    }
}
