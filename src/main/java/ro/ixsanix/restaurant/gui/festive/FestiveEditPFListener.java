/*
 * Calls refreshClientiCombo on the edit panel when the observed data changes; getName returns the
 * fixed identifier this listener is known by.
 */
package ro.ixsanix.restaurant.gui.festive;

import ro.ixsanix.utils.EventListener;

class FestiveEditPFListener implements EventListener {

	final FestiveEditPanel editPanel;
	
	FestiveEditPFListener(FestiveEditPanel aeditPanel) {
		editPanel = aeditPanel;
	}
	
	public void dataChanged() {
		editPanel.refreshClientiCombo();
	}

	public String getName() {
		return "FestiveEditPanelPFChangedChanged";
	}

}
