/*
 * Adapts stock decrementing to ProductRecurseInterface: operateOnStock forwards its arguments to
 * stockLogic.decrementStock with COMANDA_TYPE.EFECTUAT and -1, then casts the result to float.
 * otherVec is not forwarded, and an SQLException passes on to the caller.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;
import ro.ixsanix.stocks.StockLogic;

class StockRecurseAdapter implements ProductRecurseInterface {
    final RestLogic logic;

    StockRecurseAdapter(RestLogic logic) {
        this.logic = logic;
    }

    @Override
    public float operateOnStock(int productId, int waiterId, float quantity, int otherFlag, Timestamp timestamp,
                                String otherStr, Vector otherVec,
                                boolean doForAll, boolean operateCurrentStock) throws SQLException {
        return (float) logic.stockLogic.decrementStock(productId, waiterId, quantity, otherFlag, timestamp, otherStr,
            doForAll, operateCurrentStock, StockLogic.COMANDA_TYPE.EFECTUAT, -1);
    }
}
