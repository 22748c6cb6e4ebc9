/*
 * Deletes the event behind a popup-menu row once the user confirms, and shows a success dialog if
 * the logic reports success. The menu is hidden and raport reruns the report whether or not
 * anything was deleted, so the table is reloaded after every choice.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import ro.ixsanix.restaurant.logic.FestiveLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class FestiveRowDeleteListener implements ActionListener {
	
	final FestiveRowMenu rowMenu;
	
	final FestiveEntry entry;
	
	final JPopupMenu menu;
	
	FestiveRowDeleteListener(FestiveRowMenu afestiveRowMenu, FestiveEntry aentry, JPopupMenu amenu) {
		rowMenu = afestiveRowMenu;
		entry = aentry;
		menu = amenu;
	}
	
	public void actionPerformed(ActionEvent e) {
		if (DialogUtils.confirmDialog(rowMenu.festiveReport.table, "Stergem acest eveniment", LangRoAll.confirmare)) {
			if (FestiveLogic.getInstance().deleteEvent(entry.getIdEvent())) {
				DialogUtils.okDialog(rowMenu.festiveReport.table, "Operatie efectuata", LangRoAll.succes);
			}
		}
		menu.setVisible(false);
		rowMenu.festiveReport.raport();
	}

}
