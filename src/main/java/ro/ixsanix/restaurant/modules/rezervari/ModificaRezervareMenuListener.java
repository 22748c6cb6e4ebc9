/*
 * Popup menu action for a reserved cell: it hides the menu, wraps the single room view in a Vector
 * and passes that list with the clicked cell to the panel's editRezervation, which takes a list of
 * rooms.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPopupMenu;

class ModificaRezervareMenuListener implements ActionListener {
	final JPopupMenu menu;
	final ListaCamereView view;
	final ListaCamereCell cell;
	final RezervariMouseListener handler;

	ModificaRezervareMenuListener(RezervariMouseListener handler, JPopupMenu menu, ListaCamereView view, ListaCamereCell cell) {
		this.handler = handler;
		this.menu = menu;
		this.view = view;
		this.cell = cell;
	}

	public void actionPerformed(ActionEvent ae) {
		menu.setVisible(false);
		Vector vector = new Vector();
		vector.add(view);
		if (vector != null && vector.size() > 0) {
			handler.panel.editRezervation(vector, cell);
		}
	}
}
