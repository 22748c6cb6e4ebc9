/*
 * Handles mouse presses on the order table of a LivrariOrderPanel to return quantities from an
 * order row, and column 1 is the only column that acts. It blocks returns on a billed order when
 * allowStergereAfterNota is off, and does nothing when allowRetur is off. The quantity comes from
 * the keypad when that value is positive, capped at the row's marked quantity, or else it is the
 * whole marked quantity. The panel then deletes the single product or the whole plateau. Other
 * mouse events are ignored.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Listen to order row click for return.
 * 
 */
class OrderReturnClickListener implements MouseListener {

	/**
	 * Reference to a livrari panel
	 */
	final LivrariOrderPanel panel;

	/**
	 * Reference for parent component
	 */
	final Component parentComponent;

	/**
	 * Default constructor
	 * 
	 * @param panel
	 *            livrari panel reference
	 */
	OrderReturnClickListener(LivrariOrderPanel panel,
			Component parentComponent) {
		this.panel = panel;
		this.parentComponent = parentComponent;
	}

	@Override
	public void mouseClicked(MouseEvent e) {

	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	@Override
	public void mousePressed(MouseEvent e) {
		JTable source = (JTable) e.getSource();
		Point point = e.getPoint();
		int row = source.rowAtPoint(point);
		// rowAtPoint returns -1 when the press lands outside every row, for example below the last
		// one.
		if (row == -1) {
			return;
		}
		Sale orderRow = panel.orderTm.getEntryAtRow(row);
		switch (source.columnAtPoint(point)) {

		case 1: // delete
			if (panel.order != null) {
				if (panel.order.isLaPlata()) {
					if (!panel.config.allowStergereAfterNota) {
						DialogUtils.errorDialog(parentComponent, LangRoAll.nuPutetiEfectuaReturDupaNota, LangRoAll.nuPotContinua);
						return;
					}
				}
			}
			if (!panel.config.allowRetur) {
				break;
			}
			float currentAmmount = orderRow.getCantitateMarcata();
			// A positive keypad value is used once and then reset. For example, with a marked
			// quantity of 3, a keypad value of 5 is capped to 3, while a value of 2 returns 2.
			if (panel.kp.getValue() > 0) {
				currentAmmount = (float) panel.kp.getValue();
				panel.kp.reset();
			}
			if (currentAmmount > orderRow.getCantitateMarcata()) {
				currentAmmount = orderRow.getCantitateMarcata(); // do not allow
																	// returning
																	// more than
																	// real
			}
			// Rows with no plateau id (0 or less), or any row while deleteAllPlateau is off, are
			// deleted on their own; otherwise the whole plateau is deleted.
			if (orderRow.getIdPlatou() <= 0
					|| !panel.deleteAllPlateau) {
				panel.deleteSingleProduct(currentAmmount, parentComponent, orderRow, row);
			} else {
				panel.deleteAllPlateau(currentAmmount, parentComponent, orderRow);
			}
			break;
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}
}
