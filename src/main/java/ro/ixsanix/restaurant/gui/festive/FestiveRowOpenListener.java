/*
 * Hides the popup menu, then passes its row entry to the report's action.doubleClicked, so this
 * menu item goes through the same handler as the table's double-click.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

class FestiveRowOpenListener implements ActionListener {
	
	final JPopupMenu menu;
	
	final FestiveEntry entry;
	
	final FestiveRowMenu rowMenu;
	
	FestiveRowOpenListener(FestiveRowMenu afestiveRowMenu, JPopupMenu amenu, FestiveEntry aentry) {
		rowMenu = afestiveRowMenu;
		menu = amenu;
		entry = aentry;
	}
	
	public void actionPerformed(ActionEvent e) {
		menu.setVisible(false);
		rowMenu.festiveReport.action.doubleClicked(entry);
	}

}
