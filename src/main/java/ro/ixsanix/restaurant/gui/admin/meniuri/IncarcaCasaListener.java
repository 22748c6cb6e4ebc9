package ro.ixsanix.restaurant.gui.admin.meniuri;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import ro.ixsanix.restaurant.base.Meniu;

/**
 * A double click on a menu row loads that menu into the edit form.
 */
class IncarcaCasaListener extends MouseAdapter {

	final MeniuriPanel panel;

	IncarcaCasaListener(MeniuriPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		int selRow = panel._table.rowAtPoint(e.getPoint());
		// rowAtPoint gives -1 outside any row; only a double click on a real row opens the menu.
		if (selRow != -1 && e.getClickCount() == 2) {
			Meniu re = (Meniu) panel._tableModel.getObjectAt(selRow);
			panel.editMeniu(re);
		}
	}
}
