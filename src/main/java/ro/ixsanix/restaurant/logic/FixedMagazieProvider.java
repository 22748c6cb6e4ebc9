/*
 * Answers every product and provider lookup with the single warehouse id given at construction,
 * whatever the arguments are.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;

class FixedMagazieProvider implements MagazieProviderInterface {
	final int magazieId;
	final RestLogic restLogic;

	FixedMagazieProvider(RestLogic rLogic, int magazieId) {
		restLogic = rLogic;
		this.magazieId = magazieId;
	}

	@Override
	public int getIdMagazieByProvider(int idProduct, int idProvider)
			throws SQLException {
		return magazieId;
	}
}
