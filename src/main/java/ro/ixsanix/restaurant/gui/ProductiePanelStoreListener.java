/*
 * Notification hook that makes the stored AddProductiePanel reload its magazii combo on each
 * dataChanged call. getName returns a fixed identifier string.
 */
package ro.ixsanix.restaurant.gui;

import ro.ixsanix.utils.EventListener;

class ProductiePanelStoreListener implements EventListener{
	final AddProductiePanel productiePanel;
	
	ProductiePanelStoreListener(AddProductiePanel productiePanel) {
		this.productiePanel = productiePanel;
	}

	public void dataChanged() {
		productiePanel.refreshMagaziiCombo();
	}

	public String getName() {
		return "ProductiePanel_magazii";
	}

}
