/*
 * Mouse listener for the users table: a press over a row opens a popup with one menu item, and
 * choosing it passes that row's user entry to UsersPanel.editUser, which loads it into the edit
 * form.
 */
package ro.ixsanix.utils.users.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.users.UserEntry;
import ro.ixsanix.utils.multilang.LangRoAll;

final class UserRowMenuListener implements MouseListener {
	final JTable table;
	final UsersPanel panel;

	UserRowMenuListener(UsersPanel panel, JTable table) {
		this.panel = panel;
		this.table = table;
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		int row = -1;
		// A press below the last row gives -1 and opens no menu.
		if ((row = table.rowAtPoint(e.getPoint())) == -1)
			return;
		// The entry is fetched at press time, so the menu edits the row that was pressed.
		final UserEntry objectAt = (UserEntry) panel.userTable.getObjectAt(row);
		final JPopupMenu popup = new JPopupMenu();
		JMenuItem item = new JMenuItem(LangRoAll.modifica);
		popup.add(item);
		item.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				panel.editUser(objectAt);
				popup.setVisible(false);
			}

		});
		popup.show(e.getComponent(), e.getX(), e.getY());
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
}
