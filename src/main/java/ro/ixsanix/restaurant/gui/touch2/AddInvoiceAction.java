/*
 * Starts an invoice dialog for the current touch order. It needs an order with a client id above
 * zero, and it totals the order's notes. It may ask which user issues the invoice. When a product
 * code is configured and the user agrees, it replaces the notes with one generic line carrying
 * that total. It then hands the lines, the client id and the issuing user to AddFacturaDialog.
 * Missing preconditions show an error dialog instead.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.facturi.gui.AddFacturaDialog;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class AddInvoiceAction implements ActionListener {

	final JPanel panel;

	final TouchOrder2 order;

	AddInvoiceAction(TouchOrder2 order, JPanel panel) {
		this.order = order;
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// Both checks come before any lookup, so an empty order or one without a client never
		// reaches the notes query.
		if (order.order != null) {
			if (order.order.getIdClient() > 0) {
				Vector articole = new Vector();
				Hashtable where = new Hashtable();
				where.put("id_order_key", order.order.getId());
				// Notes are fetched by id_order_key; the two extra arguments are passed unchanged
				// to logic.getNote.
				articole = order.logic.getNote(where, true, 1);
				// Sum of all note amounts; for notes of 10.5 and 4.5 it is 15.0, which becomes the
				// price of the generic line below.
				float sum = 0;
				for (NoteView note : (Vector<NoteView>) articole) {
					sum += note.getSuma();
				}

				Vector noteParamVec = new Vector();

				User logat = order.waiter;
				// The issuer defaults to the order's waiter; with touch2FacturaRequestEmitent set,
				// a login prompt replaces it, and a cancelled prompt leaves it null.
				if (order.config.touch2FacturaRequestEmitent) {
					logat = UsersLogic.getInstance().requestWaiterLogin(
							GuiUtils.currentFrame, true, true);
				}

				boolean adaugaArticoleNeplatite = true;
				int nomenclatura = VpConfig.getInstance().livrariCodProdusFacturare;
				// A code of zero or less skips the generic product, and the notes themselves go on
				// the invoice.
				if (nomenclatura > 0) {
					if (DialogUtils.confirmDialog(panel,
							"Adaugam produsul generic ", LangRoAll.confirmare)) {
						Product nom = NomeclaturaLogic.getInstance()
								.getProductByCod(nomenclatura);

						if (nom != null) {
							NoteView newNote = new NoteView();
							newNote.setCantitate(1);
							newNote.setProdus(nom.getName());
							newNote.setIdProdus(nom.getId());
							newNote.setSuma(sum);
							// The generic line belongs to no order, so its order id is -1; its
							// quantity is 1 and its amount is the whole total.
							newNote.setIdOrder(-1);

							adaugaArticoleNeplatite = false;
							// The fetched notes are dropped so only the single generic line is
							// passed, and the flag stops them being added again below.
							articole.clear();
							articole.add(newNote);

							noteParamVec.add(newNote);

						} else {
							DialogUtils.errorDialog(
									panel,
									"Produsul cu codul intern "
											+ nomenclatura
											+ " nu a fost gasit. "
											, LangRoAll.confirmare);
							// An unknown product code stops the action without opening the invoice
							// dialog.
							return;
						}
					}
				}

				if (adaugaArticoleNeplatite) {
					noteParamVec.addAll(articole);
				}

				// The dialog opens only when an issuing user is known.
				if (logat != null) {
					new AddFacturaDialog(true, panel, noteParamVec,
							order.order.getIdClient(), logat);
				}
			} else {
				DialogUtils.errorDialog(panel, LangRoAll.alegetiUnClient,
						LangRoAll.nuPotContinua);
			}
		} else {
			DialogUtils.errorDialog(panel, LangRoAll.comandaGoala,
					LangRoAll.nuPotContinua);
		}
	}

}
