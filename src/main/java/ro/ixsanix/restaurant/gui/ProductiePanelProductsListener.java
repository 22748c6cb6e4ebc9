/*
 * Notification hook that makes the stored AddProductiePanel reload its products combo each time
 * dataChanged fires. getName returns a fixed identifier string.
 */
package ro.ixsanix.restaurant.gui;

import ro.ixsanix.utils.EventListener;

class ProductiePanelProductsListener implements EventListener{
	final AddProductiePanel productiePanel ;
	
	ProductiePanelProductsListener(AddProductiePanel productiePanel) {
		this.productiePanel = productiePanel;
	}

	public void dataChanged() {
		productiePanel.refreshProductsCombo();
	}

	public String getName() {
		return "ProductiePanel_products";
	}

}
