/*
 * Records stock decrements instead of applying them. Each operateOnStock call packs its arguments
 * into a DecrementFastStockItem and appends it to the vector the caller supplies, so the items can
 * be processed later in call order.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

class StockDecrementCollector implements ProductRecurseInterface {
	final RestLogic restLogic;
	StockDecrementCollector(RestLogic _restLogic) {
		restLogic = _restLogic;
	}
	/**
	 * vct belongs to the caller and must not be null; items accumulate across calls in the order
	 * the calls are made.
	 */
	public float operateOnStock(int idMagazie, int stockItem, float totalQuantity, int idSale,
			Timestamp salesTime, String document, Vector vct, boolean fiscal,boolean protocol) throws SQLException {
		
		DecrementFastStockItem simpleStockItem = new DecrementFastStockItem();
		simpleStockItem.setIdMagazie(idMagazie);
		simpleStockItem.setStockItem(stockItem);
		simpleStockItem.setTotalQuantity(totalQuantity);
		simpleStockItem.setIdSale(idSale);
		simpleStockItem.setSalesTime(salesTime);
		simpleStockItem.setDocument(document);
		simpleStockItem.setFiscal(fiscal);
		simpleStockItem.setProtocol(protocol);
		vct.add(simpleStockItem);

		// Always returns 0, because no stock is decremented at this point.
		return 0;
	}

}
