/*
 * Stores and looks up restaurant tables, each tied to a location, with status 1 for active and 2
 * for closed, plus defect, dirty and authentication-code columns. Statements are prepared once in
 * the constructor and rebound on each call. Every method that returns RestTable objects builds
 * them through mapTable, so the column-to-field rules live there. Single-table lookups return null
 * when nothing matches, and list methods return an empty Vector.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.restaurant.base.RestTable;
import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.gui.Validators;

public class TablesImpl implements DaoInterface {
    private PreparedStatement selectActiveTablesByType;
    private PreparedStatement selectTableById;
    private PreparedStatement closeTable;
    private PreparedStatement insertTable;
    private PreparedStatement selectTablesByLocation;
    private PreparedStatement selectTableByLocationAndLabel;
    private PreparedStatement deleteAllTables;
    private PreparedStatement selectFreeTables;
    private PreparedStatement updateTable;
    private PreparedStatement updateAuthCode;
    private PreparedStatement selectTableByAuthCode;
    private PreparedStatement selectTableSummaries;
    private PreparedStatement updateDefective;
    private PreparedStatement updateDirty;
    private Connection connection;

    public TablesImpl(Connection connection) throws SQLException {
        this.connection = connection;
        buildPreparedStatements();
    }

    public void buildPreparedStatements() throws SQLException {
        updateDefective = connection.prepareStatement("update tables set defecta = ? where id = ?");
        updateDirty = connection.prepareStatement("update tables set murdara = ? where id = ?");
        updateTable = connection.prepareStatement("update tables set label = ?, scaune = ?, virtuala = ?, full_details = ? where id = ?");
        deleteAllTables = connection.prepareStatement("delete from tables");
        // Binding -1 as the location type turns off the type filter and returns every active
        // table.
        selectActiveTablesByType = connection.prepareStatement("select * from tables where status = 1 and id_locatie in (select id from locations where tip = ? or ? = -1 )");
        selectTableById = connection.prepareStatement("select * from tables where id =?");
        closeTable = connection.prepareStatement("update tables set status = 2 where id = ?");
        insertTable = connection.prepareStatement("insert into tables (label, id_locatie, scaune, virtuala, full_details, status) values ( ?, ?, ?, ?, ?, 1 )");
        selectTablesByLocation = connection.prepareStatement("select * from tables where id_locatie = ? and status = 1");
        selectTableByLocationAndLabel = connection.prepareStatement("select * from tables where id_locatie = ? and status = 1 and label = ?");
        // A table counts as free when no order for it has a NULL closedate.
        selectFreeTables = connection.prepareStatement("select * from tables where status = 1 and (id_locatie = ? or ? = -1) and id not in ( select id_table from orders where closedate IS NULL )");
        updateAuthCode = connection.prepareStatement("update tables set cod_autentificare = ? where id = ?");
        selectTableByAuthCode = connection.prepareStatement("select * from tables where cod_autentificare = ? and status = 1");
        // Joins only tables and locations with status 1, ordered by location name, then table
        // label.
        selectTableSummaries = connection.prepareStatement("select tables.label as nume_masa, locations.name as nume_locatie, cod_autentificare from tables inner join locations on tables.id_locatie = locations.id where locations.status = 1 and tables.status = 1 order by locations.name, tables.label");
    }


    /**
     * Keeps only rows whose cod_autentificare passes Validators.correctString, so tables without a
     * usable code are left out of the summaries.
     */
    public Vector getTableSummaries() throws SQLException {
        ResultSet rs = selectTableSummaries.executeQuery();
        Vector result = new Vector();

        while (rs.next()) {
            String data = rs.getString("cod_autentificare");
            if (Validators.correctString(data)) {
                String tableName = rs.getString("nume_masa");
                String locationName = rs.getString("nume_locatie");
                TableSummary ts = new TableSummary();
                ts.setAuthCode(data);
                ts.setLocationName(locationName);
                ts.setTableName(tableName);
                result.add(ts);
            }
        }
        rs.close();
        return result;
    }

    /**
     * Writes the code as given onto one table; getTableByAuthCode finds that table only while it
     * stays active.
     */
    public void setAuthCode(String code, int id) throws SQLException {
        updateAuthCode.setString(1, code);
        updateAuthCode.setInt(2, id);
        updateAuthCode.execute();
    }

    /**
     * Returns the first active table holding this code, or null; closed tables are never matched.
     */
    public RestTable getTableByAuthCode(String code) throws SQLException {
        selectTableByAuthCode.setString(1, code);
        ResultSet rs = selectTableByAuthCode.executeQuery();
        RestTable table = null;

        if (rs.next()) {
            table = mapTable(rs);
        }
        rs.close();
        return table;
    }

    /**
     * Returns only the first free table in the location (or in any location when locationId is
     * -1), or null when none is free. The query has no ORDER BY, so the database decides which
     * free table comes first.
     */
    public RestTable getFreeTables(int locationId) throws SQLException {
        selectFreeTables.setInt(1, locationId);
        selectFreeTables.setInt(2, locationId);
        ResultSet rs = selectFreeTables.executeQuery();
        RestTable table = null;

        if (rs.next()) {
            table = mapTable(rs);
        }
        rs.close();
        return table;
    }

    public Vector getActiveTablesByType(int type) throws SQLException {
        Vector result = new Vector();

        selectActiveTablesByType.setInt(1, type);
        selectActiveTablesByType.setInt(2, type);

        ResultSet rs = selectActiveTablesByType.executeQuery();
        while (rs.next()) {
            result.add(mapTable(rs));
        }
        rs.close();
        return result;
    }


    /**
     * Builds a RestTable from the current row. virtuala becomes true only when it is 1; defecta ==
     * 1 is passed to setSelected and murdara == 1 to setVisible. Any query feeding this method
     * must select all of these columns, as the select * statements here do.
     */
    private RestTable mapTable(ResultSet rs) throws SQLException {
        RestTable table = new RestTable(
                new Integer(rs.getInt("id")),
                rs.getString("label"),
                rs.getInt("id_locatie"),
                rs.getInt("scaune"),
                rs.getInt("virtuala") == 1,
                rs.getString("full_details")
        );
        boolean defective = rs.getInt("defecta") == 1;
        boolean dirty = rs.getInt("murdara") == 1;
        table.setSelected(defective);
        table.setVisible(dirty);
        return table;
    }

    public RestTable getTableById(int tableId) throws SQLException {
        RestTable result = null;

        selectTableById.setInt(1, tableId);
        ResultSet rs = selectTableById.executeQuery();
        if (rs.next()) {
            result = mapTable(rs);
        }
        rs.close();
        return result;
    }

    /**
     * The boolean parameter is written to the virtuala column as 1 or 0, the same column mapTable
     * reads into the RestTable's boolean constructor argument.
     */
    public void updateTable(String label, int seatCount, boolean smoking, String fullDetails, int tableId) throws SQLException {
        this.updateTable.setString(1, label);
        this.updateTable.setInt(2, seatCount);
        this.updateTable.setInt(3, smoking ? 1 : 0);
        this.updateTable.setString(4, fullDetails);
        this.updateTable.setInt(5, tableId);
        this.updateTable.execute();
    }

    /**
     * Bindings follow RestTable getters in order: tableName to label, tableNumber to id_locatie,
     * seatCount to scaune, isSmoking to virtuala and location to full_details. The row is always
     * created active.
     */
    public void insertTable(RestTable tc) throws SQLException {
        insertTable.setString(1, tc.getTableName());
        insertTable.setInt(2, tc.getTableNumber());
        insertTable.setInt(3, tc.getSeatCount());
        insertTable.setInt(4, tc.isSmoking() ? 1 : 0);
        insertTable.setString(5, tc.getLocation());
        insertTable.execute();
    }

    /**
     * Sets status 2 instead of deleting the row, so the table drops out of every status 1 query
     * but keeps its row.
     */
    public void closeTable(RestTable tc) throws SQLException {
        closeTable.setInt(1, tc.getId());
        closeTable.execute();
    }

    public Vector getTablesByLocation(int idLocation) throws SQLException {
        Vector result = new Vector();
        selectTablesByLocation.setInt(1, idLocation);
        ResultSet rs = selectTablesByLocation.executeQuery();

        while (rs.next()) {
            RestTable ts = mapTable(rs);
            result.add(ts);
        }
        rs.close();
        return result;
    }

    /**
     * Only the first matching row is mapped, because the loop breaks at once; further tables with
     * the same label in that location are ignored.
     */
    public RestTable getTableByLocationAndLabel(int id_location, String id_label) throws SQLException {
        RestTable result = null;

        selectTableByLocationAndLabel.setInt(1, id_location);
        selectTableByLocationAndLabel.setString(2, id_label);

        ResultSet rs = selectTableByLocationAndLabel.executeQuery();
        while (rs.next()) {
            result = mapTable(rs);
            break;
        }
        rs.close();
        return result;
    }

    /**
     * Stored as 1 or 0; mapTable reads 1 back as true through setSelected.
     */
    public void setDefective(int id, boolean yes) throws SQLException {
        updateDefective.setInt(1, yes ? 1 : 0);
        updateDefective.setInt(2, id);
        updateDefective.execute();
    }

    /**
     * Stored as 1 or 0; mapTable reads 1 back as true through setVisible.
     */
    public void setDirty(int id, boolean yes) throws SQLException {
        updateDirty.setInt(1, yes ? 1 : 0);
        updateDirty.setInt(2, id);
        updateDirty.execute();
    }

}
