/*
 * Adapts the XML import's sale callback: each reported sale becomes a pending line on the order
 * screen of the importing listener.
 */
package ro.ixsanix.restaurant.gui.touch2;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.AddSaleInterface;

class PrecomandaSaleListener implements AddSaleInterface {

    final ImportSalesXmlListener importer;

    PrecomandaSaleListener(ImportSalesXmlListener importer) {
        this.importer = importer;
    }

    public void saleAdded(Product prod, String cantS, double valoare) {
        // A non-numeric quantity string makes Float.parseFloat throw NumberFormatException, which
        // is passed up to the caller.
        float cantF = Float.parseFloat(cantS);
        // The double value is narrowed to float as addLaPrecomanda takes it, with the importer's
        // panel as the dialog parent.
        importer.order.addLaPrecomanda(prod, cantF, (float) valoare, importer.panel, "");
    }
}
