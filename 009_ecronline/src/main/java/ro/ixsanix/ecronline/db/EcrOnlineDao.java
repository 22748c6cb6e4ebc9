/*
 * Stores receipt values in the ecr_online_bons table over a caller-supplied JDBC connection,
 * checks whether a value is already stored, and reads the largest stored value. All three queries
 * are prepared once and reused, with each call overwriting the single parameter, so the connection
 * must stay open for the object's lifetime.
 */
package ro.ixsanix.ecronline.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ro.ixsanix.utils.db.DaoInterface;

public class EcrOnlineDao implements DaoInterface{
	
	private Connection connection;
	
	private PreparedStatement insertBonStatement;
	
	private PreparedStatement findBonStatement;
	
	private PreparedStatement maxBonStatement;

	
	public Connection getConnection() {
		return connection;
	}

	public EcrOnlineDao(Connection connection) throws SQLException {
		super();
		this.connection = connection;
		// Preparing here means the connection must already be open when the object is built.
		buildPreparedStatements();
	}

	public void buildPreparedStatements() throws SQLException {
		insertBonStatement = connection.prepareStatement(
				"insert into ecr_online_bons ( bon ) values ( ? )");
		findBonStatement = connection.prepareStatement("select * from ecr_online_bons where bon = ?");
		maxBonStatement = connection.prepareStatement("select max(bon) from ecr_online_bons");
	}
	
	public String getMaxBon() throws SQLException{
		String maxBon = null;
		ResultSet rs;
		// An aggregate without GROUP BY returns one row even on an empty table, whose NULL makes
		// this return null.
		if((rs = maxBonStatement.executeQuery()).next()){
			maxBon = rs.getString(1);
		}
		rs.close();
		
		return maxBon;
	}
	
	public void addBon(String newBon) throws SQLException{
		insertBonStatement.setString(1, newBon);
		insertBonStatement.execute();
	}
	
	public boolean isBonEntered(String bon) throws SQLException{
		findBonStatement.setString(1, bon);
		ResultSet rs = findBonStatement.executeQuery();
		boolean isEntered = false;
		// Any matching row counts as entered, so duplicate rows give the same result as one.
		if(rs.next()){
			isEntered = true;
		}
		
		rs.close();
		
		return isEntered;
	}
}
