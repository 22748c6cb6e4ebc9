/*
 * Minimal view of a database manager: access to its main connection.
 */
package ro.ixsanix.utils.db;

import java.sql.Connection;

public interface DatabaseManagerInterface {

	public Connection getFirstConnection();
}
