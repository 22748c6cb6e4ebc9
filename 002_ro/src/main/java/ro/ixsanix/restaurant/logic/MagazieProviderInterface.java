/*
 * Declares one int lookup from a product and stock id that may throw SQLException.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;

import ro.ixsanix.nomenclatura.Product;

public interface MagazieProviderInterface {
    public int getIdMagazie(Product product, int idStoc) throws SQLException;
}
