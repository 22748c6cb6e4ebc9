/*
 * Calls refreshClientiCombo on the edit panel whenever this data source reports a change; getName
 * supplies this listener's own fixed identifier.
 */
package ro.ixsanix.restaurant.gui.festive;

import ro.ixsanix.utils.EventListener;

class FestiveEditPJListener implements EventListener {

	final FestiveEditPanel editPanel;
	
	FestiveEditPJListener(FestiveEditPanel aeditPanel) {
		editPanel = aeditPanel;
	}
	
	public void dataChanged() {
		editPanel.refreshClientiCombo();
	}

	public String getName() {
		return "FestiveEditPanelPJChangedChanged";
	}

}
