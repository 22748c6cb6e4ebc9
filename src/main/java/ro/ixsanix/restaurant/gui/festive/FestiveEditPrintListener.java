/*
 * Sends a button press on to the edit panel's printEvent, so printing is handled entirely by that
 * panel.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FestiveEditPrintListener implements ActionListener {
	
	final FestiveEditPanel editPanel;
	
	FestiveEditPrintListener(FestiveEditPanel aeditPanel) {
		editPanel = aeditPanel;
	}
	
	public void actionPerformed(ActionEvent e) {
		editPanel.printEvent();
	}

}
