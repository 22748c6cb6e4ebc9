/*
 * Looks up the warehouse ids linked to a provider within one location, using the database.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;
import java.util.List;

public interface MagazieProviderInterface {

    public List<Integer> getIdMagaziiByProvider(int idProvider, int idLocatie) throws SQLException;
}
