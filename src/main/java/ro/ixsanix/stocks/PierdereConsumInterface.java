/*
 * Declares a single operation that records a quantity leaving an active entry as either a loss or
 * a consumption, with isPierdere choosing the kind, and that may throw SQLException.
 */
package ro.ixsanix.stocks;

import java.sql.SQLException;
import java.sql.Timestamp;

public interface PierdereConsumInterface {
	void addPierdereOrConsum(FisaIntrareActiva fisa, double cantitate, int operator
			, String document, Timestamp data, int idGestiune, int idMagazieLipire
			, boolean initRecords, boolean isPierdere) throws SQLException;}
