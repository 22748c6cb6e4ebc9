/*
 * Extends the parent order screen so that settling an order tied to a client first calls the logic
 * to delete all that client's orders with cont, then runs the parent's settling.
 */
package ro.ixsanix.restaurant.gui.touch9;

import java.util.Vector;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.touch6.TouchMain6;
import ro.ixsanix.restaurant.gui.touch6.TouchOrder6;
import ro.ixsanix.restaurant.logic.RestLogic;

public class TouchOrder9 extends TouchOrder6 {

	public TouchOrder9(RestLogic logic, TouchMain6 main, VpConfig config, Vector sectii, boolean autoMarcaj, boolean deleteAllPlateau) {
		super(logic, main, config, sectii, autoMarcaj, deleteAllPlateau);
		refreshOrderSalesAtClient = true;
	}

	protected void incasat(boolean f) {
		// A null order, or a client id of zero or below, skips the deletion and only runs the
		// parent handling.
		if (order != null && order.getIdClient() > 0) {
			logic.deleteAllOrdersWithContForClient(order.getIdClient());
		}
		super.incasat(f);
	}
}
