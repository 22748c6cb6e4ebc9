/*
 * Contract for pooled DAOs: they prepare their statements once on their connection.
 */
package ro.ixsanix.utils.db;

import java.sql.SQLException;

public interface DaoInterface {
	public void buildPreparedStatements() throws SQLException;
}
