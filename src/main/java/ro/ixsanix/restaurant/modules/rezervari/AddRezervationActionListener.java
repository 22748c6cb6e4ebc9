/*
 * Starts a new reservation for the rooms currently selected in ListaRezervariPanel, with a default
 * period that begins at the moment of the click.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComponent;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class AddRezervationActionListener implements ActionListener {
	final JComponent component;
	final ListaRezervariPanel panel;

	AddRezervationActionListener(ListaRezervariPanel panel, JComponent component) {
		this.panel = panel;
		this.component = component;
	}

	public void actionPerformed(ActionEvent e) {
		Vector selection = panel.getSelection();
		// A null or empty selection is rejected with an error dialog before any dates are built,
		// so addRezervation always receives at least one room.
		if (selection == null || selection.size() <= 0) {
			DialogUtils.errorDialog(component, "Selectati cel putin o camera", LangRoAll.nuPotContinua);
			return;
		}
		Date dateStart = new Date();
		// The stop date is derived from the start through DateUtils.advanceOneDay, so both ends of
		// the default period follow from the single new Date taken above.
		Date dateStop = DateUtils.advanceOneDay(dateStart);
		panel.addRezervation(selection, dateStart, dateStop);
	}
}
