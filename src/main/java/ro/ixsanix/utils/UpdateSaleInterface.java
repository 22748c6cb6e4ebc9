/*
 * Contract for applying cant, idPromo, discount and price to a Sale; implementations may throw
 * SQLException.
 */
package ro.ixsanix.utils;

import java.sql.SQLException;

import ro.ixsanix.restaurant.base.Sale;

public interface UpdateSaleInterface {

	public void updateSale(Sale s, double cant, int idPromo, double discount, double price) throws SQLException;
}
