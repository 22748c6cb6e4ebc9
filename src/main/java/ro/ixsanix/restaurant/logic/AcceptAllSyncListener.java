/*
 * Implements SyncFilter by approving every product code and every order, whatever its reservation,
 * discount or payments.
 */
package ro.ixsanix.restaurant.logic;

import java.util.Vector;

import ro.ixsanix.restaurant.modules.datasyncserver.SyncFilter;

public class AcceptAllSyncListener implements SyncFilter {

	@Override
	public boolean isProductAllowed(String cod) {
		return true;
	}

	@Override
	public boolean isOrderAllowed(int reservationId, float discount,
			Vector platiList) {
		return true;
	}

}
