/*
 * Hides the popup, then builds a FestiveTabel2 for the row's event id. It calls doStuff on it and
 * shows it in a dialog over the current frame titled "Tabel 2".
 */
package ro.ixsanix.restaurant.gui.festive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

class FestiveRowTabel2Listener implements ActionListener {
	
	final JPopupMenu menu;
	
	final FestiveEntry entry;
	
	final FestiveRowMenu rowMenu;
	
	FestiveRowTabel2Listener(FestiveRowMenu afestiveRowMenu, JPopupMenu amenu, FestiveEntry aentry) {
		rowMenu = afestiveRowMenu;
		menu = amenu;
		entry = aentry;
	}
	
	public void actionPerformed(ActionEvent e) {
		menu.setVisible(false);
		FestiveTabel2 tabel2 = new FestiveTabel2(entry.getIdEvent());
		tabel2.doStuff();
		DialogUtils.getJDialog(tabel2, GuiUtils.currentFrame, "Tabel 2", 1.1D).setVisible(true);
	}

}
