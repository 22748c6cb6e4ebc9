/*
 * Maps rows of the tva table to Tva objects and writes them back through JDBC. The constructor
 * prepares every statement once on the supplied connection. Each method then rebinds parameters on
 * its shared statement, runs it and closes any result set it opened. Lookups convert rows through
 * getTvaFromResultSet, so the column names it reads must exist in every select used here.
 */
package ro.ixsanix.utils.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.utils.tva.Tva;

public class TvaDao implements DaoInterface {

    private PreparedStatement add;
    private PreparedStatement selectAll;
    private PreparedStatement delete;
    private PreparedStatement update;
    private PreparedStatement getById;
    private PreparedStatement getByCota;   
    

    private Connection conn;

    /**
     * Statements are prepared here, so the connection must already be open when the DAO is built;
     * a failure surfaces as SQLException from the constructor.
     */
    public TvaDao(Connection conn) throws SQLException {
        this.conn = conn;
        buildPreparedStatements();
    }

    public Connection getConn() {
        return conn;
    }

    @Override
    public void buildPreparedStatements() throws SQLException {
        add = conn.prepareStatement("insert into tva ( cota ) values ( ?)");
        selectAll = conn.prepareStatement("select * from tva");
        delete = conn.prepareStatement("delete from tva where id = ?");
        update = conn.prepareStatement("update tva set cota = ?, casa_marcat = ? where id = ?");
        getById = conn.prepareStatement("select * from tva where id = ?");
        // Both bounds are inclusive, so a range of (19, 19) matches a cota of exactly 19.
        getByCota = conn.prepareStatement("select * from tva where cota >= ? and cota <= ?");    
    }

    /**
     * Reads id, cota and casa_marcat by column name; each select here uses *, so all three are
     * present.
     */
    private Tva getTvaFromResultSet(ResultSet rs) throws SQLException {
        Tva f = new Tva(rs.getInt("id"), rs.getDouble("cota"),rs.getString("casa_marcat"));

        return f;
    }
    
    /**
     * Only the first matching row is returned. Without an order by, the database decides which row
     * that is when several match. Returns null when the range matches nothing.
     */
    public Tva getByCota(double cota1, double cota2) throws SQLException {
         Tva result = null;
	getByCota.setDouble(1, cota1);
        getByCota.setDouble(2, cota2);
	ResultSet rs = getByCota.executeQuery();
	if (rs.next()) {
	    Tva f = getTvaFromResultSet(rs);
	    result = f;
	}
	rs.close();
	return result;   
    }

    /**
     * Returns null when no row has this id.
     */
    public Tva getById(int id) throws SQLException {
	Tva result = null;
	getById.setInt(1, id);
	ResultSet rs = getById.executeQuery();
	if (rs.next()) {
	    Tva f = getTvaFromResultSet(rs);
	    result = f;
	}
	rs.close();
	return result;
    }

    /**
     * Only the cota is bound; the Tva's id and getCodCasa value are not part of this insert.
     */
    public void add(Tva fur) throws SQLException {
        add.setDouble(1, fur.getCota());
        add.execute();
    }

    public void delete(Tva fur) throws SQLException {
        delete.setInt(1, fur.getId());
        delete.execute();

    }

    /**
     * Parameters bind by position in SQL order: cota, then the getCodCasa value for casa_marcat,
     * then the id in the where clause.
     */
    public void update(Tva fur) throws SQLException {
        update.setDouble(1, fur.getCota());
        update.setString(2, fur.getCodCasa());
        update.setInt(3, fur.getId());
        update.execute();
    }

    /**
     * Returns an empty vector when the table has no rows.
     */
    public Vector<Tva> getAll() throws SQLException {
        Vector result = new Vector();
        ResultSet rs = selectAll.executeQuery();
        while (rs.next()) {
             Tva f = getTvaFromResultSet(rs);
            result.add(f);
        }
        rs.close();
        return result;
    }

}
