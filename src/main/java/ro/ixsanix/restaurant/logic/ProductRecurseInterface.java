package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

public interface ProductRecurseInterface {
	/**
	 * Opereaza asupra stocurilor (asa cum e definit de interfata).
	 * 
	 * @param idProdusUnitar
	 * @param idGestiune
	 * @param cantitate
	 * @param nivel
	 * @param when
	 * @param seria
	 * @param serialeNrScrise
	 * @param check
	 * @param operated
	 */
	public float operateOnStock(int idProdusUnitar,
			int idGestiune, float cantitate,
	int nivel, Timestamp when, String seria, Vector serialeNrScrise, boolean check, boolean operated)
			throws SQLException;
}
