/*
 * Receives sales from the VanzariXmlHandler set up by ImportXmlSalesListener. For each call it
 * places the product in the register's identified field and the quantity text in cantitateValue,
 * then calls bonComanda, so both fields are set before that call.
 */
package ro.ixsanix.restaurant.gui.orders;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.AddSaleInterface;

class SaleAddedHandler implements AddSaleInterface {
  final ImportXmlSalesListener importListener;

  SaleAddedHandler(ImportXmlSalesListener importListener) {
    this.importListener = importListener;
  }

  public void saleAdded(Product product, String cantitateStr, double cantitate) {
    importListener.cashRegisterMain.identified = product;
    importListener.cashRegisterMain.cantitateValue.setText(cantitateStr);
    importListener.cashRegisterMain.bonComanda();
  }
}
