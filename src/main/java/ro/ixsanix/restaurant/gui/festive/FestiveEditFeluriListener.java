/*
 * Calls refreshFeluriCombo on the edit panel whenever the observed data changes, and gives this
 * listener a fixed identifier through getName.
 */
package ro.ixsanix.restaurant.gui.festive;

import ro.ixsanix.utils.EventListener;

class FestiveEditFeluriListener implements EventListener {

	final FestiveEditPanel editPanel;
	
	FestiveEditFeluriListener(FestiveEditPanel aeditPanel) {
		editPanel = aeditPanel;
	}
	
	public void dataChanged() {
		editPanel.refreshFeluriCombo();
	}

	public String getName() {
		return "FestiveEditPanelFeluriChanged";
	}

}
