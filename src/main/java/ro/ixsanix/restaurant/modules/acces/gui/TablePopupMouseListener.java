/*
 * Opens a popup with a Checkin entry when a row of the periods table is pressed, wiring it to a
 * CheckinActionListener for that row's PerioadaEntry. The entry comes from the panel's
 * perioadeTableModel, and the listener hands itself over so the checkin handler reaches the panel
 * and component through it. Presses outside any row, and rows whose period has status 2, open
 * nothing.
 */
package ro.ixsanix.restaurant.modules.acces.gui;

import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.acces.contracte.PerioadaEntry;

class TablePopupMouseListener implements MouseListener {
	final AccesFOPanel panel;
	final Component component;
	TablePopupMouseListener(AccesFOPanel panel, Component component) {
		this.panel = panel;
		this.component = component;
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		// The event source must be a JTable for this cast to succeed.
		JTable table = (JTable) e.getSource();
		Point point = e.getPoint();
		int line = table.rowAtPoint(point);
		if (line == -1)
			return;
		// the line that was clicked.
		PerioadaEntry pe = (PerioadaEntry) panel.perioadeTableModel
				.getObjectAt(line);
		//periods with status 2 get no popup
		if (pe.getStatus() == 2)
			return;
		JPopupMenu popup = new JPopupMenu();
		
		Font menuFont = new Font(null, Font.BOLD, 12);

		JMenuItem item2 = new JMenuItem("Checkin");
		item2.setFont(menuFont);
		popup.add(item2);
		item2.addActionListener(new CheckinActionListener(this, pe));
		
		// Shown at the press point on every press, whatever the mouse button.
		popup.show(e.getComponent(), e.getX(), e.getY());
	}
	public void mouseReleased(MouseEvent e) {
	}
	public void mouseEntered(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {
	}
}
