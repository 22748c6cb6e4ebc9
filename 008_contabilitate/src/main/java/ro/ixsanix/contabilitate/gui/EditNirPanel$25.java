/*
 * Lets the user delete a product row from the NIR table with the mouse, either through a one-item
 * popup menu or a confirmed double click, always passing the pressed row to the panel's
 * removeRowNirTable.
 */
package ro.ixsanix.contabilitate.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

final class EditNirPanel$25 implements MouseListener {
	private JTable table;
	final EditNirPanel panel;

	EditNirPanel$25(EditNirPanel panel, JTable table) {
		this.panel = panel;
		this.table = table;
	}

	@Override
	public final void mouseExited(MouseEvent arg0) {
	}

	@Override
	public final void mouseEntered(MouseEvent arg0) {
	}

	@Override
	public final void mouseReleased(MouseEvent arg0) {
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		JTable comp = (JTable)e.getSource();

		final int rowAtPoint;
		// rowAtPoint gives -1 when the press lands outside any row, including on an empty table,
		// and then the press is ignored.
		if((rowAtPoint = comp.rowAtPoint(e.getPoint())) != -1) {

			// middle or right button opens a delete menu, a double click asks before deleting
			int modifiers;
			// 8 and 4 are the InputEvent BUTTON2_MASK and BUTTON3_MASK bits of the older
			// getModifiers field.
			if(((modifiers = e.getModifiers()) & 8) > 0 || (modifiers & 4) > 0) {
				JPopupMenu menu = new JPopupMenu();

				JMenuItem menuItem;
				(menuItem = new JMenuItem(LangRoAll.sterge)).addActionListener(new ActionListener() {
					private JPopupMenu popupMenu = menu;
					// The row is captured at press time, so the menu item removes the row that was
					// under the pointer when the menu opened.
					private int row = rowAtPoint;

					@Override
					public final void actionPerformed(ActionEvent e) {
						popupMenu.setVisible(false);
						panel.removeRowNirTable(row);
					}
				});
				menu.add(menuItem);
				menu.setInvoker(table);
				menu.show(e.getComponent(), e.getX(), e.getY());
			} else if(e.getClickCount() >= 2 && DialogUtils.confirmDialog(panel.parentComponent, "Doriti sa stergeti acest produs", LangRoAll.confirmare)) {
				panel.removeRowNirTable(rowAtPoint);
			}
		}
	}

	@Override
	public final void mouseClicked(MouseEvent arg0) {
	}

}
