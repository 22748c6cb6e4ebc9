/*
 * Removes a product row from the edit panel on a double press, but only after the user confirms in
 * a dialog anchored to the parent panel.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JTable;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class FestiveEditRowMouseListener implements MouseListener {
	
	final FestiveEditPanel editPanel;
	
	final JPanel parentPanel;
	
	FestiveEditRowMouseListener(FestiveEditPanel aeditPanel, JPanel aparentPanel) {
		editPanel = aeditPanel;
		parentPanel = aparentPanel;
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Handled on press, where getClickCount reaches 2 on the second press; rowAtPoint returns -1
	 * below the last row, so presses on empty table space do nothing.
	 */
	public void mousePressed(MouseEvent e) {
		JTable table = (JTable) e.getSource();
		Point p = e.getPoint();
		int rowIndex = table.rowAtPoint(p);
		if (rowIndex != -1) {
			if (e.getClickCount() == 2) {
				if (DialogUtils.confirmDialog(parentPanel, "Doriti sa stergeti acest produs", LangRoAll.confirmare)) {
					editPanel.eraseEntry(rowIndex);
				}
			}
		}
	}

	public void mouseReleased(MouseEvent e) {
	}

}
