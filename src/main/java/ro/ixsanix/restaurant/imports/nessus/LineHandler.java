/*
 * Receives each non-blank line of the recipes file, one full pass per handler.
 */
package ro.ixsanix.restaurant.imports.nessus;

import java.sql.SQLException;

interface LineHandler {
	void handleLine(String line) throws SQLException;
}
