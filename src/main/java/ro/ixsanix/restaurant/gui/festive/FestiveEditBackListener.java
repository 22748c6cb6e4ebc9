/*
 * Handles the edit panel's back button: it disables the panel's back button, then runs the action
 * stored on the panel.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FestiveEditBackListener implements ActionListener {

	final FestiveEditPanel panel;

	FestiveEditBackListener(FestiveEditPanel editPanel) {
		this.panel = editPanel;
	}

	public void actionPerformed(ActionEvent e) {
		panel.inapoi.setEnabled(false);
		panel.action.doAction();
	}

}
