/*
 * Opens a right-click style popup on the categories table. Pressing any mouse button other than
 * the left one over a row shows a menu. The menu can load that row into the panel's form, or swap
 * the row with the one above or below. It reads rows through panel.tm, reorders them through
 * panel.logic, then calls panel.refreshTable.
 */
package ro.ixsanix.nomenclatura.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.utils.multilang.LangRoAll;

final class CategoriesPanelMouseListener implements MouseListener {

	final CategoriesPanel panel;

	CategoriesPanelMouseListener(CategoriesPanel panel) {
		this.panel = panel;
	}

	public final void mouseClicked(MouseEvent e) {
	}

	public final void mouseReleased(MouseEvent e) {
	}

	public final void mouseEntered(MouseEvent e) {
	}

	public final void mouseExited(MouseEvent e) {
	}

	public final void mousePressed(MouseEvent e) {
		int modifier = e.getModifiers();
		// Any press that includes the left button ends here without a menu.
		if ((modifier & InputEvent.BUTTON1_MASK) > 0) {
			return;
		}
		JTable t = (JTable) e.getSource();
		final int rowAtPoint = t.rowAtPoint(e.getPoint());
		// rowAtPoint gives -1 when the press is below the last row, so no menu is shown.
		if (rowAtPoint == -1) {
			return;
		}
		// The row and its category are captured at press time, and every menu action works on
		// these captured values.
		final Categorie objectAt = (Categorie) panel.tm.getObjectAt(rowAtPoint);
		final JPopupMenu menu = new JPopupMenu();

		// ***** modifica
		JMenuItem modifica = new JMenuItem(LangRoAll.modifica);
		menu.add(modifica);
		modifica.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent av) {
				panel.fillForm(objectAt);
				menu.setVisible(false);
			}
		});

		// ***** muta in sus
		JMenuItem mutaIn = new JMenuItem(LangRoAll.mutaInSus);
		menu.add(mutaIn);
		mutaIn.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent av) {
				// The first row cannot move up.
				if (rowAtPoint > 0) {
					Categorie catBefore = (Categorie) panel.tm.getObjectAt(rowAtPoint - 1);
					// The earlier row is always passed first, the same order the move-down action
					// uses.
					panel.logic.switchOrderCategories(catBefore, objectAt);
					panel.refreshTable();
				}
				menu.setVisible(false);
			}
		});

		// ***** muta in jos
		mutaIn = new JMenuItem(LangRoAll.mutaInJos);
		menu.add(mutaIn);
		mutaIn.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent av) {
				// The last row cannot move down; with 5 rows only rows 0 to 3 qualify.
				if (rowAtPoint < panel.tm.getRowCount() - 1) {
					Categorie catAfter = (Categorie) panel.tm.getObjectAt(rowAtPoint + 1);
					panel.logic.switchOrderCategories(objectAt, catAfter);
					panel.refreshTable();
				}
				menu.setVisible(false);
			}
		});
		menu.show(e.getComponent(), e.getX(), e.getY());
	}

}
