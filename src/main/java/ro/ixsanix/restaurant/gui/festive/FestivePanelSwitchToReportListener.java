/*
 * Selects the festive report component in the shared tabbed pane whenever doAction is called.
 */
package ro.ixsanix.restaurant.gui.festive;

import ro.ixsanix.utils.gui.table.SwitchToList;

class FestivePanelSwitchToReportListener implements SwitchToList {
	
	final FestivePanel festivePanel;
	
	FestivePanelSwitchToReportListener(FestivePanel afestivePanel) {
		festivePanel= afestivePanel;
	}
	
	public void doAction() {
		festivePanel._tabbedPane.setSelectedComponent(festivePanel.festiveReport);
	}

}
