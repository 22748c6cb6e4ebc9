/*
 * Stores game tables and their usage history over a JDBC connection. Each operation has one
 * prepared statement, and all of them are built once in the constructor. Deleting a table only
 * sets its status to 2, and getTables returns only rows with status 1. A stopped table keeps its
 * row, with start and durata set to -1. Reads go through mapRow, which turns a game_tables row
 * into a MasaJocuri.
 */
package ro.ixsanix.jocuri.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.jocuri.MasaJocuri;
import ro.ixsanix.utils.db.DaoInterface;

public class JocuriDao implements DaoInterface {

    private PreparedStatement 
    	insertStmt, 
    	deleteStmt, 
    	startStmt, 
    	stopStmt, 
    	trackingStmt, 
    	selectActiveStmt,
    	selectByIdStmt,
    	updateDurationStmt;
    
    private Connection connection;

    public JocuriDao(Connection connection) throws SQLException {
      this.connection = connection;
      // Every other method uses the statements created here, so this must run before any of them.
      buildPreparedStatements();
    }

    public Connection getConnection() {
      return this.connection;
    }

    /**
     * Method which build PreparedStatements (define sql queries which are
     * executed multiple times).
     */
    public void buildPreparedStatements() throws SQLException {
    	insertStmt = connection.prepareStatement("insert into game_tables(label, status) values (?, 1)");
    	deleteStmt = connection.prepareStatement("update game_tables set status = 2 where id = ?");
    	startStmt = connection.prepareStatement("update game_tables set start = ?, durata = ? where id = ?");
    	// -1 marks the table as not running; the mapped MasaJocuri then gets a stop of -2.
    	stopStmt = connection.prepareStatement("update game_tables set start = -1, durata = -1 where id = ?");
    	// Writes a history row to game_tracking, separate from the live state kept in game_tables.
    	trackingStmt = connection.prepareStatement("insert into game_tracking(id_table, start, durata ) values (?, ?, ?)");
    	selectActiveStmt = connection.prepareStatement("select * from game_tables where status = 1");
    	selectByIdStmt = connection.prepareStatement("select * from game_tables where id = ?");
    	// Adds to the stored duration instead of replacing it, so passing 600000 for a table with
    	// durata 1800000 leaves 2400000.
    	updateDurationStmt = connection.prepareStatement("update game_tables set durata = durata + ? where id = ?");
    }

    public void updateTable(int id, long duration) throws SQLException {
    	updateDurationStmt.setLong(1, duration);
    	updateDurationStmt.setInt(2, id);
    	updateDurationStmt.execute();
    }

    public void addTable(String label) throws SQLException {
    	insertStmt.setString(1, label);
    	insertStmt.execute();
    }

    public void deleteTable(int id) throws SQLException {
    	deleteStmt.setInt(1, id);
    	deleteStmt.execute();
    }

    public void startTable(int id, long start, long durata) throws SQLException {
    	startStmt.setLong(1, start);
    	startStmt.setLong(2, durata);
    	startStmt.setInt(3, id);
    	startStmt.execute();
    }

    public void stopTable(int id) throws SQLException {
    	stopStmt.setInt(1, id);
    	stopStmt.execute();
    }

    public Vector getTables() throws SQLException {
        Vector res = new Vector();
        ResultSet rs = selectActiveStmt.executeQuery();
        while (rs.next()) {
            res.add(mapRow(rs));
        }
        rs.close();
        return res;
    }
    
    public void addTracking(int id, long start, long durata) throws SQLException {
    	trackingStmt.setInt(1, id);
    	trackingStmt.setLong(2, start);
    	trackingStmt.setLong(3, durata);
    	trackingStmt.execute();
    }
    
    public MasaJocuri getTableById(int id) throws SQLException {
    	selectByIdStmt.setInt(1, id);
    	ResultSet rs = selectByIdStmt.executeQuery();
    	MasaJocuri mj = null;
        // Returns null when no row has the given id.
        if (rs.next()) {
            mj = mapRow(rs);
        }
        rs.close();
        return mj;
    }

    private static MasaJocuri mapRow(ResultSet rs)
    throws SQLException {
    	MasaJocuri mj = new MasaJocuri();
    	mj.setId(rs.getInt("id"));
    	mj.setLabel(rs.getString("label"));
    	// start is set before durata because MasaJocuri derives stop inside setDurata.
    	mj.setStart(rs.getLong("start"));
    	mj.setDurata(rs.getLong("durata"));
      return mj;
    }
    
}
