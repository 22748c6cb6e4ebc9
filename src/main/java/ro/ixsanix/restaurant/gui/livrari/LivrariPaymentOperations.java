/*
 * Adapts a LivrariOrderPanel to the payment operations interface, so that payment-type components
 * can read the order total and the amount due and can record payments against the panel's current
 * order. Operations are allowed only while the panel holds an order. After a payment is added, the
 * order's payments are reloaded by order id and the payment labels are refreshed.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.util.Vector;

import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.PlatiOperationsInterface;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;

/**
 * Factory class providing payment types the operations to interact with the
 * livrari ui
 * 
 */
class LivrariPaymentOperations implements PlatiOperationsInterface {

	/**
	 * Panel reference
	 */
	final LivrariOrderPanel panel;

	/**
	 * Construct op reference
	 * 
	 * @param panel
	 *            payment operation panel
	 */
	LivrariPaymentOperations(LivrariOrderPanel panel) {
		this.panel = panel;
	}

	@Override
	public boolean canRunOperations() {
		if (panel.order == null) {
			return false;
		}
		return true;
	}

	/**
	 * The type parameter is not used; the amount depends only on the order, the payment type id
	 * and the total of the order table.
	 */
	public double getSumaForPlata(int idTipPlata, int type) {
		return panel.logic.getSumaForPlata(panel.order, idTipPlata,
				panel.orderTm.getTotal(), -1);
	}

	public void addPlata(Plata dp) {
		panel.logic.addPlataToOrder(panel.order, dp);
		Vector plati = panel.logic.getPlatiForOrder(panel.order.getId());
		TipPlataProvider.getInstance().updatePlatiLabels(plati, panel.op);
	}

	public double getTotal() {
		return panel.orderTm.getTotal();
	}

	public int getClientIndex() {
		return -1;
	}

	public boolean filterTipPlata(TipPlata plata) {
		return true;
	}
}
