/*
 * Records the consumption of a quantity from one stock at one cash register through
 * SimpleStockLogic, and reports the whole quantity back as consumed. The configuration's piratMode
 * flag, outside test mode, selects which recording call is made.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.simplestocks.SimpleStockLogic;

class ConsumptionRecurseOperator implements ProductRecurseInterface {
    final RestLogic logic;

    ConsumptionRecurseOperator(RestLogic logic) {
        this.logic = logic;
    }

    public float operateOnStock(int idCasaInregistatoare, int idStock, float consumpedQuantity, int idRecipe,
                                Timestamp ts, String idOrCodBare,
                                Vector stockEntries,
                                boolean testMode, boolean isParent2Strat) throws SQLException {
        // addConsum2 runs only when piratMode is set and testMode is false. Every other
        // combination, including any call in test mode, goes to addConsum.
        if (VpConfig.getInstance().piratMode && !testMode) {
            SimpleStockLogic.getInstance().addConsum2(idStock,
                                                     idCasaInregistatoare, consumpedQuantity);
        }
        else {
            SimpleStockLogic.getInstance().addConsum(idStock,
                                                     idCasaInregistatoare, consumpedQuantity);
        }

        // The requested quantity is returned unchanged, so the caller treats the full amount as
        // taken from this stock.
        return consumpedQuantity;
    }
}
