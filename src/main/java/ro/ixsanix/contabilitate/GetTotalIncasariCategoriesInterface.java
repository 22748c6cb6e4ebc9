/*
 * Single-method contract that returns FacturatEntry values keyed by FacturatKey for a Timestamp
 * range and a selected gestiune id, and may throw SQLException.
 */
package ro.ixsanix.contabilitate;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;

import ro.ixsanix.facturi.FacturatEntry;
import ro.ixsanix.facturi.FacturatKey;

public interface GetTotalIncasariCategoriesInterface {
    public Hashtable<FacturatKey, FacturatEntry> getTotalIncasariAsHash(Timestamp zStart, Timestamp zEnd, int idGestiuneSelected) throws SQLException;
}
