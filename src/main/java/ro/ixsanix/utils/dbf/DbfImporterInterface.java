/*
 * Callback that receives one DBF record's field values per importLine call.
 */
package ro.ixsanix.utils.dbf;

import java.sql.SQLException;

public interface DbfImporterInterface {
    public void importLine(Object[] row) throws SQLException;
}
