/*
 * Adds one unit of a product found by barcode to the RetailPanel, at the price found. A null
 * product, or an order whose isLaPlata is true, is ignored.
 */
package ro.ixsanix.restaurant.gui.retail;

import ro.ixsanix.nomenclatura.Product;

class ProductFoundListener implements ProductFoundInterface {

	final RetailPanel panel;

	ProductFoundListener(RetailPanel panel) {
		this.panel = panel;
	}

	public void foundProduct(Product product, float price) {
		if ((product != null) && !panel.order.isLaPlata()) {
			panel.addProduct(product, 1, price);
		}
	}

}
