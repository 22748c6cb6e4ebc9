/*
 * Forwards a button press to the edit panel it was built with by calling addEntry on it.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FestiveEditAddListener implements ActionListener {
	
	final FestiveEditPanel editPanel;
	
	FestiveEditAddListener(FestiveEditPanel aeditPanel) {
		editPanel = aeditPanel;
	}
	
	public void actionPerformed(ActionEvent e) {
		editPanel.addEntry();
	}

}
