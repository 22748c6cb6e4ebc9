/*
 * Hides the popup, then builds a FestiveTabel3 for the row's event id. It calls doStuff on it and
 * shows it in a dialog over the current frame titled "Tabel 3".
 */
package ro.ixsanix.restaurant.gui.festive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

class FestiveRowTabel3Listener implements ActionListener {
	
	final JPopupMenu menu;
	
	final FestiveEntry entry;
	
	final FestiveRowMenu rowMenu;
	
	FestiveRowTabel3Listener(FestiveRowMenu afestiveRowMenu, JPopupMenu amenu, FestiveEntry aentry) {
		rowMenu = afestiveRowMenu;
		menu = amenu;
		entry = aentry;
	}
	
	public void actionPerformed(ActionEvent e) {
		menu.setVisible(false);
		FestiveTabel3 tabel3 = new FestiveTabel3(entry.getIdEvent());
		tabel3.doStuff();
		DialogUtils.getJDialog(tabel3, GuiUtils.currentFrame, "Tabel 3", 1.1D).setVisible(true);
	}

}
