/*
 * Prints one order on the ECR away from the caller's thread. The constructor captures the order,
 * the flags and both lists, and run hands them to printBonFiscalEcr. RestLogic's cashRegister is
 * read when run executes, not when the thread is built.
 */
package ro.ixsanix.restaurant.logic;

import java.util.Vector;

import ro.ixsanix.utils.Order;

/**
 * Tipareste comanda pe ecr intr-un thread separat.
 */

class OrderSyncThread extends Thread {
	final Order order;
	final boolean resetId;
	final Vector primaryList;
	final Vector secondaryList;
	final int remOrder;
	final RestLogic restLogic;

	OrderSyncThread(RestLogic rLogic, Order order, boolean resetId,
			Vector primaryList, Vector secondaryList, int remOrder) {
		restLogic = rLogic;
		this.order = order;
		this.resetId = resetId;
		this.primaryList = primaryList;
		this.secondaryList = secondaryList;
		this.remOrder = remOrder;
	}

	@Override
	public void run() {
		restLogic.printBonFiscalEcr(order, resetId,
				restLogic.cashRegister, true, primaryList,
				secondaryList, remOrder);
	}
}
