/*
 * Edits rows of the preorder table of a LivrariOrderPanel on mouse press, and the column chooses
 * the action. Column 0 edits the preparation note, and column 1 lowers the new quantity and drops
 * the row when it reaches zero. Column 2 sets the price from the keypad, or restores the product's
 * price at the current time, and asks for an admin login first when passwordForPret is set.
 * Quantity and price changes recompute the preorder total, and keypad values are reset once used.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JTable;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.gui.ModPreparareDialog;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Listen to row clicks on the preorder table
 * 
 */
class PreorderRowClickListener implements MouseListener {

	/**
	 * Reference to a livrari panel
	 */
	final LivrariOrderPanel panel;

	/**
	 * Default constructor saves panel reference
	 * 
	 * @param panel
	 *            livrari panel reference
	 */
	PreorderRowClickListener(LivrariOrderPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		JTable source = (JTable) e.getSource();
		Point point = e.getPoint();
		int row = source.rowAtPoint(point);
		if (row == -1) {
			return;
		}
		Sale preorderRow = panel.preorderTm.getEntryAtRow(row);

		switch (source.columnAtPoint(point)) {

		case 0: // mod preparare
			boolean isTouch2 = panel.config.touch2ModPreparareLiber;
			// In free-text mode the current note is offered for editing and replaced whole by what
			// the dialog returns, unless the dialog is cancelled.
			if (isTouch2) {
				String mod = preorderRow.getModPreparare();
				if (mod == null) {
					mod = "";
				}
				String modNou = DialogUtils.inputDialog(
						GuiUtils.currentFrame, mod, LangRoAll.detaliiProdus);
				if (modNou != null) {
					preorderRow.setModPreparare(modNou);
				}
			} else {
				// With a list of preparation modes, the chosen mode is appended after a comma to
				// any existing note. An invalid choice clears the whole note, and an empty list
				// leaves the row unchanged.
				Vector modPreparare = panel.logic.getModuriPreparare();
				if (modPreparare.size() > 0) {
					ModPreparareDialog d = new ModPreparareDialog(
							5, modPreparare,
							preorderRow.getProductName());
					String mod = d.getModPreparare();
					if (!Validators.correctString(mod)) {
						preorderRow.setModPreparare("");
					} else {
						if (!Validators.correctString(preorderRow
								.getModPreparare())) {
							preorderRow.setModPreparare(mod);
						} else {
							preorderRow.setModPreparare(preorderRow
									.getModPreparare()
									+ ","
									+ mod);
						}
					}
				}
			}
			break;
		case 1: // delete
			float oldVal = preorderRow.getCantitateNoua();
			float val = oldVal;
			// A positive keypad value is subtracted; otherwise the whole quantity is removed. For
			// example, quantity 3 with keypad 1 leaves 2, while keypad 5 clamps to 0 and removes
			// the row.
			if (panel.kp.getValue() > 0) {
				val = (float) panel.kp.getValue();
				panel.kp.reset();
			}
			float newVal = oldVal - val;
			if (newVal < 0) {
				newVal = 0;
			}
			preorderRow.setCantitateNoua(newVal);
			if (newVal == 0) {
				panel.preorderTm.removeTempSale(preorderRow, row);
			}
			// The table is refreshed and the total recomputed on both paths, including after the
			// row has been removed.
			panel.preorderTm.fireTableDataChanged();
			panel.updateTotalPreorder();
			break;
		case 2: // change price
			boolean allow = true;
			User authorizedPassword = null;
			if (panel.config.passwordForPret) {
				authorizedPassword = UsersLogic.getInstance().requestAdminLogin(
						GuiUtils.currentFrame,
						VpConfig.getInstance().allowPasswords, true);
			}
			// When passwordForPret is set and no user logs in, the price stays as it was and the
			// keypad keeps its value.
			if (authorizedPassword == null && panel.config.passwordForPret) {
				allow = false;
			}
			if (allow) {
				if (Validators.correctFloat(panel.kp.getValueS())) {
					// use keypad value if the keypad has an entry
					float newPrice = (float) panel.kp.getValue();
					preorderRow.setPrice(newPrice);
					// The original per-unit price gets the same value as the price, so the two
					// stay equal after a manual change.
					preorderRow.setPpuOriginal(newPrice);
					panel.updateTotalPreorder();
				} else {
					float defaultPrice = panel.logic.getPriceForProductCommit(
							preorderRow.getIdProduct(),
							DateUtils.getCurrentTimestamp());
					preorderRow.setPrice(defaultPrice);
					preorderRow.setPpuOriginal(defaultPrice);
					panel.updateTotalPreorder();
				}
				panel.kp.reset();
			}
			break;
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}
}
