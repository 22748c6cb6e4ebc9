/*
 * Handles the edit panel's save button by passing each click straight to the panel's saveEvent
 * method.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FestiveEditSaveListener implements ActionListener {

	final FestiveEditPanel panel;

	FestiveEditSaveListener(FestiveEditPanel editPanel) {
		this.panel = editPanel;
	}

	public void actionPerformed(ActionEvent e) {
		panel.saveEvent();
	}

}
