/*
 * Records the stock taken out by a closed note, passing it to descarcaNotaSimpleSale under the
 * document name "Nota" followed by the order id. On success the pooled connection is committed. On
 * an SQLException the error is logged and the connection is rolled back. The connection is
 * released in every case that reaches the try.
 */
package ro.ixsanix.restaurant.modules.simplestocks;

import java.sql.SQLException;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ObjectEventListener;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.db.ConnectionPool;

/**
 * Descarca stocurile in fisa de stoc
 */
class NotaClosedListener implements ObjectEventListener {

    final Module module;

    NotaClosedListener(Module module) {
        this.module = module;
    }

    public void dataChanged(Object object) {
        // A payload that is not an Order throws ClassCastException here, before the try, so
        // nothing is written or committed.
        Order order = (Order) object;
        // An order with id 42 gives the document name "Nota 42".
        String documentName = "Nota "
                + order.getId();
        try {
            RestLogic.getInstance().descarcaNotaSimpleSale(order, documentName);
            ConnectionPool.getInstance().commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            // A failed rollback is only logged, and the release in the finally block still runs.
            try {
                ConnectionPool.getInstance().rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            ConnectionPool.getInstance().releaseConnection();
        }
    }

    /**
     * @see ro.ixsanix.utils.EventListener#getName()
     */
    public String getName() {
        return "SimpleStockLogic_notaClosed";
    }

}
