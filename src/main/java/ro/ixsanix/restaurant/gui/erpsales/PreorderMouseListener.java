/*
 * Handles presses on the table of items not yet sent for the current order. The column pressed
 * selects the action: column 0 edits the preparation note, either as free text or by picking from
 * the configured options; column 1 removes the item and updates the total; column 2 may ask for an
 * admin login.
 */
package ro.ixsanix.restaurant.gui.erpsales;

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
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class PreorderMouseListener implements MouseListener {
	final ErpSalesOrderPanel orderPanel;

	PreorderMouseListener(ErpSalesOrderPanel orderPanel) {
		super();
		this.orderPanel = orderPanel;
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
		JTable t = (JTable) e.getSource();
		Point p = e.getPoint();
		int row = t.rowAtPoint(p);
		// A press below the last row gives -1 and is ignored.
		if (row == -1) {
			return;
		}
		//Identificare care sale este apasata
		Sale s = orderPanel.preorderTm.getEntryAtRow(row);
		int column = t.columnAtPoint(p);
		switch (column) {
		//modPreparare
		case 0:
			// In free-text mode the current note, or an empty string when none is set, is offered
			// for editing; a cancelled dialog returning null leaves the note unchanged.
			if (orderPanel.config.touch2ModPreparareLiber) {
				// se adauga un text
				String startValue = s.getModPreparare();
				if (startValue == null) {
					startValue = "";
				}
				String modPreparare = DialogUtils.inputDialog(
						GuiUtils.currentFrame, startValue,
						LangRoAll.detaliiProdus);
				if (modPreparare != null) {
					s.setModPreparare(modPreparare);
				}
			} else {
				//se adauga un submeniu
				Vector moduriPreparare = orderPanel.logic.getModuriPreparare();
				if (moduriPreparare.size() > 0) {
					ModPreparareDialog mpd = new ModPreparareDialog(5,
							moduriPreparare, s.getProductName());
					String modPreparare = mpd.getModPreparare();
					// An invalid pick clears the note; otherwise the pick replaces an invalid note
					// or is appended with a comma, so note "a" plus pick "b" becomes "a,b".
					if (!Validators.correctString(modPreparare)) {
						s.setModPreparare("");
					} else if (!Validators.correctString(s.getModPreparare())) {
						s.setModPreparare(modPreparare);
					} else {
						s.setModPreparare(s.getModPreparare() + ","
								+ modPreparare);
					}
				}
			}
			break;
		//Cantitate noua
		case 1:
			float cantitate = s.getCantitateNoua();
			float cantitateMarcata = s.getCantitateNoua() - cantitate;
			if (cantitateMarcata < 0) {
				cantitateMarcata = 0;
			}
			s.setCantitateNoua(cantitateMarcata);
			// At zero quantity the item is removed from the model first; the change is then fired
			// and the preorder total recomputed.
			if (cantitateMarcata == 0) {
				//daca se intra aici, atunci trebuie sa stergeam si sa facem
				//refresh la tabel.
				orderPanel.preorderTm.removeTempSale(s, row);
			}
			orderPanel.preorderTm.fireTableDataChanged();
			orderPanel.updateTotalPreorder();
			break;
		//Pret unitar
		case 2:
			//se cere userul/parola cu drepturi
			User u = null;
			//cineva apasa pe coloana de edit pret.
			if (orderPanel.config.passwordForPret) {
				UsersLogic.getInstance().requestAdminLogin(
						GuiUtils.currentFrame,
						VpConfig.getInstance().allowPasswords, true);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

}
