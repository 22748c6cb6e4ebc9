/*
 * Action handler that asks for confirmation in a dialog anchored on the given panel. It ends the
 * program through Utils.systemExit only when the user confirms; declining leaves everything as it
 * was.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class ExitListener implements ActionListener {
	final JPanel panel;
	final LocationPanel locationPanel;

	ExitListener(LocationPanel locationPanel, JPanel panel) {
		this.locationPanel = locationPanel;
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent ev) {
		if (DialogUtils.confirmDialog(panel,
				LangRoAll.doritiSaInchidetiProgramul,
				LangRoAll.confirmare)) {
			Utils.systemExit();
		}
	}
}
