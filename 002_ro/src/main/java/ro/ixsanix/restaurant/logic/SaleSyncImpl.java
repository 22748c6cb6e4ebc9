/*
 * Checks whether an order with a given close timestamp already exists, using one prepared
 * statement built on the supplied connection. The constructor prepares it, so isOrderAdded can be
 * used right after construction.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import ro.ixsanix.utils.db.DaoInterface;

public class SaleSyncImpl implements DaoInterface{

	/**
	 * The JDBC connection the statements are prepared on.
	 */
	private Connection connection;
	/*
	 * All the private PreparedStatements.
	 */
	private PreparedStatement orderStatement;

	public SaleSyncImpl(Connection connection) throws SQLException {
		this.connection = connection;
		buildPreparedStatements();
	}

	public void buildPreparedStatements() throws SQLException{
		orderStatement = connection.prepareStatement("select * from orders where closedate = ?");
	}
	
	/**
	 * Any one matching row gives true; the row's columns are not read, and the result set is
	 * closed before returning.
	 */
	public boolean isOrderAdded(Timestamp closedate) throws SQLException{
		boolean added = false;
		orderStatement.setTimestamp(1, closedate);
		ResultSet rset = orderStatement.executeQuery();
		if(rset.next()) {
			added = true;
		}
		rset.close();
		return added;
	}
	
   
}
