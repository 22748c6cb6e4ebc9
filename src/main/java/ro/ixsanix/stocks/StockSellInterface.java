/*
 * Declares one call that records a link between a source fisa and a destination fisa.
 */
package ro.ixsanix.stocks;

import java.sql.SQLException;

public interface StockSellInterface {
    void addStockSell(int idFisaSursa, int idFisaDestinatie) throws SQLException;
}
