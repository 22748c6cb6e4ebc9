/*
 * Hides the popup, then builds a FestiveTabel1 for the row's event using the report logic's feluri
 * list. It calls doStuff on it and shows it in a dialog over the current frame titled "Tabel 1".
 */
package ro.ixsanix.restaurant.gui.festive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

class FestiveRowTabel1Listener implements ActionListener {
	
	final JPopupMenu menu;
	
	final FestiveEntry entry;
	
	final FestiveRowMenu rowMenu;
	
	FestiveRowTabel1Listener(FestiveRowMenu afestiveRowMenu, JPopupMenu amenu, FestiveEntry aentry) {
		rowMenu = afestiveRowMenu;
		menu = amenu;
		entry = aentry;
	}
	
	public void actionPerformed(ActionEvent e) {
		menu.setVisible(false);
		FestiveTabel1 tabel1 = new FestiveTabel1(rowMenu.festiveReport.logic.getFeluri(), entry.getIdEvent());
		tabel1.doStuff();
		DialogUtils.getJDialog(tabel1, GuiUtils.currentFrame, "Tabel 1", 1.1D).setVisible(true);
	}

}
