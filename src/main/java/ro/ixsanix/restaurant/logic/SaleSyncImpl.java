/*
 * Checks whether an order with a given close time is already stored, using one prepared statement
 * built at construction and reused on every call.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import ro.ixsanix.utils.db.DaoInterface;

public class SaleSyncImpl implements DaoInterface {

    private PreparedStatement getOrderByClosedate ;
    private Connection connection ;

    public SaleSyncImpl(Connection conn) throws SQLException {
      connection = conn;
      buildPreparedStatements();
    }

    @Override
    public void buildPreparedStatements() throws SQLException {
       getOrderByClosedate = connection.prepareStatement("select * from orders where closedate = ?");
    }

    /**
     * Any matching row, duplicates included, gives true; no row gives false. The shared
     * statement's parameter is reset on each call, so calls on one instance must not overlap.
     */
    public boolean isOrderAdded(Timestamp time) throws SQLException {
        boolean result = false;
        getOrderByClosedate.setTimestamp(1,time);
        ResultSet rs = getOrderByClosedate.executeQuery();
        if (rs.next()) {
           result = true;
        }
        rs.close();
        return result;
    }

}
