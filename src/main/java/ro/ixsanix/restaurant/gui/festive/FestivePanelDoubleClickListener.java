/*
 * When a table row is double-clicked, selects the edit panel in the festive tabbed pane; the
 * column-aware variant does nothing.
 */
package ro.ixsanix.restaurant.gui.festive;

import ro.ixsanix.utils.gui.table.DoubleClicked;

class FestivePanelDoubleClickListener implements DoubleClicked {
	
	final FestivePanel festivePanel;
	
	FestivePanelDoubleClickListener(FestivePanel afestivePanel) {
		festivePanel = afestivePanel;
	}

	public void doubleClicked(Object entry) {
		festivePanel._tabbedPane.setSelectedComponent(festivePanel.editPanel);
	}

	public void doubleClicked(Object entry, Object arg, int column) {
	}

}
