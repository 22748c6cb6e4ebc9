package ro.ixsanix.stocks;

import java.sql.SQLException;
import java.util.Vector;

/**
 * Provide a set of impediments to deleting a stock entry
 */
public interface DeleteStockImpediments {
	/**
	 * Get a list of impediments
	 * @param idStock	id for stock to be verified
	 * @return	list of impediments
	 * @throws java.sql.SQLException for errors related to database
	 */
	Vector deleteImpedimentsNoCommit(int idStock) throws SQLException;
}
