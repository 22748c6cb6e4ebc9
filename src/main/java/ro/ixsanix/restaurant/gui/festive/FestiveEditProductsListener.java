/*
 * Calls refreshProduseCombo on the edit panel when the observed data changes, and gives this
 * listener a fixed identifier through getName.
 */
package ro.ixsanix.restaurant.gui.festive;

import ro.ixsanix.utils.EventListener;

class FestiveEditProductsListener implements EventListener {

	final FestiveEditPanel editPanel;
	
	FestiveEditProductsListener(FestiveEditPanel aeditPanel) {
		editPanel = aeditPanel;
	}
	
	public void dataChanged() {
		editPanel.refreshProduseCombo();
	}

	public String getName() {
		return "FestiveEditPanelProductsChanged";
	}

}
