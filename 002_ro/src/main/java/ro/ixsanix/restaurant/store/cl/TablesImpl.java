/*
 * Reads and writes the tables table, whose rows belong to a location through id_locatie, using
 * statements prepared once in the constructor and reused. deleteTable only sets status 2, and
 * every lookup except getTableById returns active (status 1) rows only, while cleanupTables
 * removes every row. Each lookup that returns tables goes through mapTable, which turns the
 * integer flags virtuala, defecta and murdara into booleans, true only for 1. A table can also
 * hold an authentication code that can be set, looked up and listed with table and location names.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.gui.Validators;

public class TablesImpl implements DaoInterface
{
    private PreparedStatement selectTablesByLocatieStatement;
    private PreparedStatement selectTableByIdStatement;
    private PreparedStatement markTableDeletedStatement;
    private PreparedStatement insertTableStatement;
    private PreparedStatement selectActiveTablesByLocatieStatement;
    private PreparedStatement selectTableByLocatieAndLabelStatement;
    private PreparedStatement deleteAllTablesStatement;
    private PreparedStatement selectFirstFreeTableStatement;
    private PreparedStatement updateTableDetailsStatement;
    private PreparedStatement updateCodAutentificareStatement;
    private PreparedStatement selectTableByCodAutentificareStatement;
    private PreparedStatement selectCodAutentificareStatement;
    private PreparedStatement updateDefectaStatement;
    private PreparedStatement updateMurdaraStatement;
    private Connection connection;


    public TablesImpl(Connection connection) throws SQLException
    {
        this.connection = connection;
        this.buildPreparedStatements();
    }

    public void buildPreparedStatements() throws SQLException
    {
        updateDefectaStatement = connection.prepareStatement("update tables set defecta = ? where id = ?");
        updateMurdaraStatement = connection.prepareStatement("update tables set murdara = ? where id = ?");
        updateTableDetailsStatement = connection.prepareStatement("update tables set label = ?, scaune = ?, virtuala = ?, full_details = ? where id = ?");
        deleteAllTablesStatement = connection.prepareStatement("delete from tables");

        // The parameter is compared with locations.tip, not with a location id, so it selects a
        // kind of location, or all kinds when it is -1.
        selectTablesByLocatieStatement = connection.prepareStatement("select * from tables where status = 1 and id_locatie in (select id from locations where tip = ? or ? = -1 )");
        selectTableByIdStatement = connection.prepareStatement("select * from tables where id =?");
        markTableDeletedStatement = connection.prepareStatement("update tables set status = 2 where id = ?");
        insertTableStatement = connection.prepareStatement("insert into tables (label, id_locatie, scaune, virtuala, full_details, status) values ( ?, ?, ?, ?, ?, 1 )");
        selectActiveTablesByLocatieStatement = connection.prepareStatement("select * from tables where id_locatie = ? and status = 1");
        selectTableByLocatieAndLabelStatement = connection.prepareStatement("select * from tables where id_locatie = ? and status = 1 and label = ?");
        // A table counts as free when it is active, is in the given location (any location for -1)
        // and no order with a NULL closedate refers to it. There is no ORDER BY, so the database
        // decides which free table comes first.
        selectFirstFreeTableStatement = connection.prepareStatement("select * from tables where status = 1 and (id_locatie = ? or ? = -1) and id not in ( select id_table from orders where closedate IS NULL )");

        updateCodAutentificareStatement = connection.prepareStatement("update tables set cod_autentificare = ? where id = ?");
        selectTableByCodAutentificareStatement = connection.prepareStatement("select * from tables where cod_autentificare = ? and status = 1");
        // Lists only active tables in active locations, sorted by location name and then table
        // label.
        selectCodAutentificareStatement = connection.prepareStatement("select tables.label as nume_masa, locations.name as nume_locatie, cod_autentificare from tables inner join locations on tables.id_locatie = locations.id where locations.status = 1 and tables.status = 1 order by locations.name, tables.label");
    }

    /**
     * Rows whose code does not pass Validators.correctString are skipped, so the result may be
     * shorter than the number of active tables.
     */
    public Vector getAllCodAutentificareForTables() throws SQLException
    {
        ResultSet rs = selectCodAutentificareStatement.executeQuery();
        Vector ret = new Vector();
        while (rs.next())
        {
            String cod = rs.getString("cod_autentificare");
            if (Validators.correctString(cod))
            {
                String numeMasa = rs.getString("nume_masa");
                String numeLocatie = rs.getString("nume_locatie");
                TableCodsBean bean = new TableCodsBean();
                bean.setCod(cod);
                bean.setLocatieName(numeLocatie);
                bean.setTableName(numeMasa);
                ret.add(bean);
            }
        }
        rs.close();
        return ret;
    }

    /**
     * No check is made here that the code is unique; getByCodAutentificare takes the first active
     * match.
     */
    public void setCodAutentificare(String s, int tableId) throws SQLException
    {
        updateCodAutentificareStatement.setString(1, s);
        updateCodAutentificareStatement.setInt(2, tableId);
        updateCodAutentificareStatement.execute();
    }

    public Table getByCodAutentificare(String s) throws SQLException
    {
        selectTableByCodAutentificareStatement.setString(1, s);
        ResultSet rs = selectTableByCodAutentificareStatement.executeQuery();
        Table ret = null;
        if (rs.next())
        {
            ret = mapTable(rs);
        }
        rs.close();
        return ret;
    }

    /**
     * Returns null when every active table in scope has an open order.
     */
    public Table getFirstFreeTable(int locatie) throws SQLException
    {
        selectFirstFreeTableStatement.setInt(1, locatie);
        selectFirstFreeTableStatement.setInt(2, locatie);
        ResultSet rs = selectFirstFreeTableStatement.executeQuery();
        Table ret = null;
        if (rs.next())
        {
            ret = mapTable(rs);
        }
        rs.close();
        return ret;
    }

    public Vector getTables(int idLocatie) throws SQLException
    {
        Vector ret = new Vector();
        selectTablesByLocatieStatement.setInt(1, idLocatie);
        selectTablesByLocatieStatement.setInt(2, idLocatie);
        ResultSet rs = selectTablesByLocatieStatement.executeQuery();
        while (rs.next())
            ret.add(mapTable(rs));
        rs.close();
        return ret;
    }

    /**
     * Expects the full tables row (select *). The flags are true only when stored as exactly 1.
     */
    private Table mapTable(ResultSet rs) throws SQLException
    {
        Table t = new Table(new Integer(rs.getInt("id")),
            rs.getString("label"), rs.getInt("id_locatie"), rs.getInt("scaune"),
            rs.getInt("virtuala") == 1, rs.getString("full_details"));
        boolean defecta = rs.getInt("defecta") == 1;
        boolean murdara = rs.getInt("murdara") == 1;
        t.setDefecta(defecta);
        t.setMurdara(murdara);
        return t;
    }

    /**
     * Unlike the other lookups, returns the table whatever its status is, or null when the id does
     * not exist.
     */
    public Table getTableById(int id) throws SQLException
    {
        Table t = null;
        selectTableByIdStatement.setInt(1, id);
        ResultSet rs = selectTableByIdStatement.executeQuery();
        if (rs.next())
        {
            t = mapTable(rs);
        }
        rs.close();
        return t;
    }

    /**
     * Changes label, seats, virtual flag and details; id_locatie and status stay as they are.
     */
    public void updateTable(String tableName, int locuri, boolean virtualTable, String fullDetails, int id) throws SQLException
    {
        updateTableDetailsStatement.setString(1, tableName);
        updateTableDetailsStatement.setInt(2, locuri);
        updateTableDetailsStatement.setInt(3, virtualTable ? 1 : 0);
        updateTableDetailsStatement.setString(4, fullDetails);
        updateTableDetailsStatement.setInt(5, id);
        updateTableDetailsStatement.execute();
    }

    /**
     * Inserts with status 1; the database assigns the id, and the Table's own id is not used.
     */
    public void addTable(Table table) throws SQLException
    {
        insertTableStatement.setString(1, table.getLabel());
        insertTableStatement.setInt(2, table.getIdLocatie());
        insertTableStatement.setInt(3, table.getLocuri());
        insertTableStatement.setInt(4, table.isVirtuala() ? 1 : 0);
        insertTableStatement.setString(5, table.getFullDetails());
        insertTableStatement.execute();
    }

    /**
     * Only table.getId() is used; the row stays in the table with status 2.
     */
    public void deleteTable(Table table) throws SQLException
    {
        markTableDeletedStatement.setInt(1, table.getId());
        markTableDeletedStatement.execute();
    }

    /**
     * Matches id_locatie exactly; unlike getTables, -1 is not a wildcard here.
     */
    public Vector selectTablesByIdLocation(int locationId) throws SQLException
    {
        Vector ret = new Vector();
        selectActiveTablesByLocatieStatement.setInt(1, locationId);
        ResultSet rs = selectActiveTablesByLocatieStatement.executeQuery();
        while (rs.next())
            ret.add(mapTable(rs));
        rs.close();
        return ret;
    }

    /**
     * Returns the first active table with this label in the location, or null.
     */
    public Table selectTableByLocatieAndName(int idLocatie, String label ) throws SQLException
    {
        Table ret = null;
        selectTableByLocatieAndLabelStatement.setInt(1, idLocatie);
        selectTableByLocatieAndLabelStatement.setString(2, label);
        ResultSet rs = selectTableByLocatieAndLabelStatement.executeQuery();
        if (rs.next())
        {
            ret= mapTable(rs);
        }
        rs.close();
        return ret;
    }

    /**
     * Deletes every row, including tables already marked with status 2.
     */
    public void cleanupTables() throws SQLException
    {
        deleteAllTablesStatement.execute();
    }

    /**
     * Stored as 1 or 0, and read back by mapTable.
     */
    public void setDefecta(int tableId, boolean defecta) throws SQLException
    {
        updateDefectaStatement.setInt(1, defecta?1:0);
        updateDefectaStatement.setInt(2, tableId);
        updateDefectaStatement.execute();
    }

    public void setMurdara(int tableId, boolean murdara) throws SQLException
    {
        updateMurdaraStatement.setInt(1, murdara?1:0);
        updateMurdaraStatement.setInt(2, tableId);
        updateMurdaraStatement.execute();
    }

}
