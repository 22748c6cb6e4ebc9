/*
 * Links the payment framework to the current order panel: it reports whether payments may run,
 * works out amounts from the order table total, stores payments on the order and refreshes the
 * payment labels.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.util.Vector;

import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.PlatiOperationsInterface;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;

class OrderPaymentOperations implements PlatiOperationsInterface {
	final ErpSalesOrderPanel orderPanel;

	OrderPaymentOperations(ErpSalesOrderPanel orderPanel) {
		super();
		this.orderPanel = orderPanel;
	}

	public boolean canRunOperations() {
		if (orderPanel.order == null) {
			return false;
		}
		return true;
	}

	/**
	 * The idClient argument is not used; the amount depends only on the order, payment type and
	 * table total.
	 */
	public double getSumaForPlata(int idTipPlata, int idClient) {
		return orderPanel.logic.getSumaForPlata(orderPanel.order, idTipPlata,
				orderPanel.orderTm.getTotal(), -1);
	}

	public void addPlata(Plata p) {
		orderPanel.logic.addPlataToOrder(orderPanel.order, p);

		// Payments are read back from the logic after storing, so the labels show the stored list.
		Vector plati = orderPanel.logic.getPlatiForOrder(orderPanel.order
				.getId());
		TipPlataProvider.getInstance().updatePlatiLabels(plati, orderPanel.op);
	}

	public double getTotal() {
		return orderPanel.orderTm.getTotal();
	}

	public int getClientIndex() {
		return -1;
	}

	public boolean filterTipPlata(TipPlata tp) {
		return true;
	}

}
