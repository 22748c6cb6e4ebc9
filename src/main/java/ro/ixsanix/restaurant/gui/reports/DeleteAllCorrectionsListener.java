/*
 * Asks for confirmation, shown relative to the given component, before deleting every correction
 * through the panel's logic.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class DeleteAllCorrectionsListener implements ActionListener {
	DeleteAllCorrectionsListener(CorrectionsPanel panel, Component component) {
		this.panel = panel;
		this.component = component;
	}

	final CorrectionsPanel panel;
	final Component component;

	@Override
	public void actionPerformed(ActionEvent e) {
		if (DialogUtils.confirmDialog(component, "OPERATIE IREVESIBILA !! Doriti sa stergem TOATE corectiile", LangRoAll.atentie)) {
			panel.logic.deleteAllCorrections();
			// The report is rerun right after the deletion so the panel stops showing the removed
			// rows.
			panel.raport();
		}
	}
}
