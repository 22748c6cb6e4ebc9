/*
 * Drives TouchOrder from the numeric keypad in two modes held in kb_mode: 1 builds a product
 * quantity and 2 a payment amount, both in cantitateCurenta. In mode 1, okPressed adds a new sale
 * for produsCurent or updates the selected entry, then clears the selection state. In mode 2 it
 * records a payment of the current tipPlata and returns to mode 1. The decimal and enter keys do
 * nothing.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.sql.Timestamp;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.keypad.KeypadListener;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlataProvider;

class TouchKeypadListener implements KeypadListener {

	final TouchOrder order;
	final JPanel panel;
	
	TouchKeypadListener(TouchOrder order, JPanel panel) {
		this.order = order;
		this.panel = panel;
	}
	
	public void backspace() {
		order.eraseQuantity();
	}

	public void decimalPressed() {
	}

	public void enterPressed() {
	}

	public void keypadPressed(int nr) {
		switch (order.kb_mode) {
		case 1:
			// Digits shift in from the right with a fixed number of decimals: with decimals 2,
			// pressing 1 then 5 gives 0.01, then 0.1+0.05=0.15.
			float unit = ((float) nr) * (float) Math.pow(10, -(order.decimals));
			order.cantitateCurenta = order.cantitateCurenta * 10 + unit;
			String cants = order.notruncFormat.format(order.cantitateCurenta);
			order.setSelectie(order.selectie, cants);
			break;
		case 2:
			int decimals = 2;
			unit = ((float) nr) * (float) Math.pow(10, -(decimals));
			order.cantitateCurenta = order.cantitateCurenta * 10 + unit;
			// Payment mode always uses 2 decimals and rounds each step so float error does not
			// build up in the shown amount; for example, 0.15*10+0.03 gives 1.53.
			order.cantitateCurenta = (float) FloatUtils.roundFloat(order.cantitateCurenta, decimals);
			cants = Formatters.NUMBER_2DECIMALS_NO_TRUNC.format(order.cantitateCurenta);
			order.setSelectie(order.selectie, cants, order.tipPlata.getLabel());	
		}
	}

	public void okPressed() {
		switch(order.kb_mode) {
		case 1:
			if (order.entry == null) {
				// A zero quantity is ignored and the current selection is kept.
				if (order.cantitateCurenta == 0) return;
				if (order.produsCurent != null) {
					// adaugam in model
					int platou = -1;
					// When platou is on, the sale carries the current platouId; otherwise it
					// carries -1.
					if (order.platou) {
						platou = order.platouId;
					}
					int status = -1;
					int idServire = -1;
					int idMarca = -1;
					long clock = System.currentTimeMillis();
					Sale s;
					// A pretCurent other than -1 is passed to buildSale as the price; otherwise
					// the overload without a price is used.
					if (order.pretCurent != -1) {
						s = order.logic.buildSale(order.produsCurent, 0, order.cantitateCurenta, order.preparareString, status, platou, idMarca, idServire, order.idServire, clock, order.pretCurent, "");
					} else {
						s = order.logic.buildSale(order.produsCurent, 0, order.cantitateCurenta, order.preparareString, status, platou, idMarca, idServire, order.idServire, clock);
					}
					if (VpConfig.getInstance().checkEnoughStock) {
						boolean enough = order.logic.enoughStockForSale(s, new Timestamp(clock), order.table.getIdLocatie());
						// If stock is short and the user declines, break leaves the switch before
						// the reset below, so the product and quantity stay selected.
						if (!enough && !DialogUtils.confirmDialog(panel, "Cantitate insuficienta pentru produsul " + order.produsCurent.getName() + ". Continuam", LangRoAll.confirmare)) {
							break;
						}
					}
					order.tm.addSale(s);
					order.alterPrice = false;
					order.pretCurent = -1;
				}
			} else {
				// With an entry selected, the typed quantity becomes its new quantity instead of
				// adding a sale, and the table is told to redraw.
				order.entry.setCantitateNoua(order.cantitateCurenta);
				order.tm.removeTempSale(order.entry);
				order.tm.fireTableDataChanged();
				order.alterPrice = false;
				order.pretCurent = -1;
			}
			// After an add or an edit, clears product, entry, quantity, preparation and selection
			// text, then recalculates the total.
			order.produsCurent = null;
			order.entry = null;
			order.cantitateCurenta = 0;
			order.setSelectie(order.selectie, "");
			order.disableCorrectionButtons();
			order.resetPreparare();
			order.updateTotal();
			break;
		case 2:
			if (order.tipPlata != null) {
				if (VpConfig.getInstance().verificaPlati) {
					float totalPlati = order.logic.getTotalPlati(order.order.getId(), order.tipPlata.getId());
					// With verificaPlati on, the amount plus earlier payments of the same type is
					// checked against the table total. For example, total 100, earlier 60 and
					// typed 50 gives 110 > 100 and asks for confirmation; a refusal drops the
					// amount and returns to mode 1.
					if (order.cantitateCurenta + totalPlati > order.tm.getTotal()) {
						if (!DialogUtils.confirmDialog(panel, "Platile depasesc totalul notei. Continuam", LangRoAll.confirmare)) {
							order.kb_mode = 1;
							order.cantitateCurenta = 0;
							order.setSelectie(order.selectie, "");
							return;
						}
					}
				}
				String comment = "";
				boolean done = false;
				// Payment types that request a comment keep asking until the text passes
				// correctString.
				while (order.tipPlata.isRequestComment() && !done) {
					String result = DialogUtils.inputDialog(panel, "", LangRoAll.detalii);
					if (Validators.correctString(result)) {
						done = true;
						comment = result;
					}
				}
				Plata p = new Plata(order.tipPlata.getId(), order.cantitateCurenta, order.tipPlata.getEcrMapping(), order.tipPlata.getLabel(), comment, -1);
				order.logic.addPlataToOrder(order.order, p);
				// facem update la liste de plati label
				Vector plati = order.logic.getPlatiForOrder(order.order.getId());
				// Labels are rebuilt from all payments read back for the order, so they include
				// the one just added.
				TipPlataProvider.getInstance().updatePlatiLabels(plati, order.op);	
			}
			order.kb_mode = 1;
			order.cantitateCurenta = 0;
			order.setSelectie(order.selectie, "");
			break;
		default:
			// Any other mode falls back to 1.
			order.kb_mode = 1;
		}
	}

}
