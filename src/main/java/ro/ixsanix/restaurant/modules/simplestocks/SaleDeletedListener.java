/*
 * Records the stock effect of a deleted sale from a Hashtable payload. The payload carries the
 * sale, timestamp, idLocatie, numeNota and quantity keys. The order's fiscal and protocol flags
 * are looked up by the sale's order id, and the stock write is committed, or rolled back on an
 * SQLException. The connection is released afterward.
 */
package ro.ixsanix.restaurant.modules.simplestocks;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ObjectEventListener;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.db.ConnectionPool;

/**
 * Descarca stocurile in fisa de stoc
 */
class SaleDeletedListener implements ObjectEventListener {

    final Module module;

    SaleDeletedListener(Module module) {
        this.module = module;
    }

    public void dataChanged(Object object) {
        Hashtable hash = (Hashtable) object;
        Sale sale = (Sale) hash.get("sale");
        Timestamp timestamp = (Timestamp) hash.get("timestamp");
        // A missing idLocatie or quantity entry throws NullPointerException on unboxing, before
        // the try block.
        int location = ((Integer) hash.get("idLocatie")).intValue();
        String documentName = (String) hash.get("numeNota");
        float quanity = ((Float) hash.get("quantity")).floatValue();
        Order order = RestLogic.getInstance()
                .getOrderById(sale.getIdOrder());
        // When the order can no longer be found, the write goes ahead as fiscal and not protocol.
        boolean fiscal = true;
        boolean protocol = false;
        if (order != null) {
            fiscal = order.isFiscal();
            protocol = order.isProtocol();
        }
        try {
            RestLogic.getInstance().descarcaSaleSimpleStock(sale, timestamp,
                    location, documentName, true, quanity, fiscal,
                    protocol);
            // Commit happens only after the stock write returns, so a failed write leaves nothing
            // committed from this call.
            ConnectionPool.getInstance().commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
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
        return "SimpleStockLogic_saleDeleted";
    }

}
