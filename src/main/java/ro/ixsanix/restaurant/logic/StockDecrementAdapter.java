/*
 * Turns each ProductRecurseInterface call into RestLogic's StockLogic.decrementStock with type
 * EFECTUAT and casts the result to float; additionalParams is not passed on.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;
import ro.ixsanix.stocks.StockLogic;

class StockDecrementAdapter implements ProductRecurseInterface {
	final RestLogic restLogic;

	StockDecrementAdapter(RestLogic rLogic) {
		restLogic = rLogic;
	}

	@Override
	public float operateOnStock(int productId, int stockId, float quantity,
			int storeId, Timestamp ts, String additionalInfo,
			Vector additionalParams, boolean negativeStock,
			boolean deleteRecipeStocks) throws SQLException {
		return (float) restLogic.stockLogic.decrementStock(productId, stockId,
				quantity, storeId, ts, additionalInfo, negativeStock,
				deleteRecipeStocks, StockLogic.COMANDA_TYPE.EFECTUAT, -1);
	}
}
