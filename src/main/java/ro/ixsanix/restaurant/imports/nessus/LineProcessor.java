/*
 * Callback that each import pass applies to every accepted line.
 */
package ro.ixsanix.restaurant.imports.nessus;

import java.sql.SQLException;

interface LineProcessor {
    void processLine(String line) throws SQLException;
}
