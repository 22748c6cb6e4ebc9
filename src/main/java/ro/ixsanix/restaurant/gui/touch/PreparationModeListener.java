/*
 * Appends a chosen preparation mode to the pending preparareString for the selected product. An
 * error is shown when none is selected.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.gui.ModPreparareDialog;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class PreparationModeListener implements ActionListener {

	final JPanel panel;
	final TouchOrder order;
	PreparationModeListener(TouchOrder order, JPanel panel) {
		this.order = order;
		this.panel = panel;
	}
	public void actionPerformed(ActionEvent e) {
		if (order.produsCurent == null) {
			DialogUtils.errorDialog(panel, "Selectati intai un produs nemarcat", LangRoAll.nuPotContinua);
			return;
		}
		Vector moduri = order.logic.getModuriPreparare();
		// When no modes are defined, nothing happens.
		if (moduri.size() > 0) {
			ModPreparareDialog mpd = new ModPreparareDialog(4, moduri, order.produsCurent.getName());
			String modPreparare = mpd.getModPreparare();
			// A choice that fails correctString clears all modes picked so far, not just this one.
			// Otherwise modes accumulate comma-separated, so "a" then "b" gives "a,b".
			if (!Validators.correctString(modPreparare)) {
				order.preparareString = "";
			} else if (order.preparareString == null) {
				order.preparareString = modPreparare;
			} else {
				order.preparareString += "," + modPreparare;
			}
		}
	}
	
}
