/*
 * Checks, on a connection the caller supplies, whether any order has a close date exactly equal to
 * a given timestamp. The query is prepared once in the constructor and reused on every call.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import ro.ixsanix.utils.db.DaoInterface;

public class SaleSyncImpl implements DaoInterface {
	private PreparedStatement ordersStmt;

	private Connection connection;
	
	public SaleSyncImpl( Connection connection ) throws SQLException{
		this.connection = connection;
		buildPreparedStatements();
	}
	
	public void buildPreparedStatements() throws SQLException {
		ordersStmt = connection.prepareStatement( "select * from orders where closedate = ?" );
		
	}
	
	public boolean existsOrderClosedAt( Timestamp ts ) throws SQLException{
		boolean found = false;
		ordersStmt.setTimestamp( 1, ts );
		ResultSet rs = ordersStmt.executeQuery();
		// A single row is enough to return true.
		if( rs.next() ){
			found = true;
		}
		rs.close();
		
		return found;
	}
}
