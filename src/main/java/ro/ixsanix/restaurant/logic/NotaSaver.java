/*
 * Declares saveNota, which saves a nota from a user, location, payments and flags, returning a
 * float.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

public interface NotaSaver {
	public float saveNota(int userId, int locationId, float totalSuplied, 
			int tip, Timestamp orderDate, String seqNumber, 
			Vector plati, boolean print, boolean hardFlush) 
	throws SQLException;
}
