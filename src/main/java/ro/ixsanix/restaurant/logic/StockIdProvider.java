/*
 * Declares a lookup of the magazie id for a product at a location.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;

import ro.ixsanix.nomenclatura.Product;

public interface StockIdProvider {
	public int getIdMagazie(Product product, int idLocatie) throws SQLException;
}
