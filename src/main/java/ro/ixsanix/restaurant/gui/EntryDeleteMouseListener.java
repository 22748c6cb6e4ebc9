package ro.ixsanix.restaurant.gui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JTable;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * A double-click on a row asks for confirmation, then removes that entry from the production being
 * edited.
 */
class EntryDeleteMouseListener implements MouseListener {

	final JPanel parentPanel;

	final AddProductiePanel productiePanel;

	EntryDeleteMouseListener(final AddProductiePanel productiePanel, final JPanel parentPanel) {
		this.productiePanel = productiePanel;
		this.parentPanel = parentPanel;
	}

	public void mouseExited(final MouseEvent evt) {
	}

	public void mouseEntered(final MouseEvent evt) {
	}

	public void mouseReleased(final MouseEvent evt) {
	}

	public void mousePressed(final MouseEvent evt) {
		final JTable table = (JTable) evt.getSource();
		final int row = table.rowAtPoint(evt.getPoint());
		// Clicks below the last row give -1 and are ignored.
		if (row == -1) {
			return;
		}
		if (evt.getClickCount() == 2) {
			if (DialogUtils.confirmDialog(parentPanel,
					"Doriti sa stergeti aceasta inregistrare", LangRoAll.confirmare)) {
				productiePanel.eraseEntry(row);
			}
		}
	}

	public void mouseClicked(final MouseEvent evt) {
	}

}
