/*
 * Popup menu action for a reserved calendar cell: it hides the menu, then hands the room view and
 * the clicked cell to the panel's checkIn. The menu, view and cell are captured when
 * RezervariMouseListener builds the popup, so the action works on the cell that was right-clicked.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPopupMenu;

class CheckInMenuListener implements ActionListener {
	final JPopupMenu menu;
	final ListaCamereView view;
	final ListaCamereCell cell;
	final RezervariMouseListener handler;

	CheckInMenuListener(RezervariMouseListener handler, JPopupMenu menu, ListaCamereView view, ListaCamereCell cell) {
		this.handler = handler;
		this.menu = menu;
		this.view = view;
		this.cell = cell;
	}

	public void actionPerformed(ActionEvent ae) {
		menu.setVisible(false);
		Vector vector = new Vector();
		vector.add(view);
		handler.panel.checkIn(view, cell);
	}
}
