/*
 * Runs logic.printBonFiscalEcr on its own thread, always against logic.cashRegister2 with the
 * fixed flag true. It passes the order, print flag, waiter and location id lists and mode captured
 * at construction.
 */
package ro.ixsanix.restaurant.logic;

import java.util.Vector;

import ro.ixsanix.utils.Order;

class OrderThread extends Thread {
    final Order order;
    final boolean withPrint;
    final Vector waiterIds;
    final Vector locationIds;
    final int mode;
    final RestLogic logic;

    OrderThread(RestLogic logic, Order order, boolean withPrint, Vector ids, Vector ids2, int mode) {
        super();
        this.logic = logic;
        this.order = order;
        this.withPrint = withPrint;
        this.waiterIds = ids;
        this.locationIds = ids2;
        this.mode = mode;
    }

    @Override
    public void run() {
        logic.printBonFiscalEcr(order, withPrint, logic.cashRegister2, true, waiterIds, locationIds, mode);
    }
}
