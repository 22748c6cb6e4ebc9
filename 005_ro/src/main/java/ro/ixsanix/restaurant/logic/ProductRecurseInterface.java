/*
 * Declares one stock operation for a product, taking the gestiune, origin document, timestamp, lot
 * list and intrare flag; it returns a double and may throw SQLException.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

public interface ProductRecurseInterface
{
    double operateOnStock(int idGestiune, int idProduct, double cantitate, int idDocumentOrigine, Timestamp currentTimestamp, String TIP_DOCUMENT, Vector doctmpLots, boolean intrare, boolean firstProductInBon) throws SQLException;
}
