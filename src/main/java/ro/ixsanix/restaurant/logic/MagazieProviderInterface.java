package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;

/**
 * Chooses which warehouse a product from a given provider goes to.
 */
public interface MagazieProviderInterface {
	/**
	 * Returneaza id-ul magaziei pentru produsul si furnizorul dati.
	 */
	public int getIdMagazieByProvider(int idProduct, int idProvider)
			throws SQLException;
}
