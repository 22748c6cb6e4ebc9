/*
 * Wraps one JDBC connection with three prepared statements on the ecr_online_bons table: insert,
 * lookup by bon, and maximum bon. The statements are prepared once in the constructor and reused,
 * so every call on one instance shares them.
 */
package ro.ixsanix.ecronline.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ro.ixsanix.utils.db.DaoInterface;

public class EcrOnlineDao implements DaoInterface {

	private Connection connection;
	private PreparedStatement insertBonFiscal, searchBon, getMaxBon;
	
	public Connection getConnection() {
		return connection;
	}
	
	public EcrOnlineDao(Connection conn) throws SQLException {
		connection = conn;
		buildPreparedStatements();
	}
	
	
	public void buildPreparedStatements() throws SQLException {
		insertBonFiscal = connection.prepareStatement("insert into ecr_online_bons ( bon ) values ( ? )");
		searchBon = connection.prepareStatement("select * from ecr_online_bons where bon = ?");
		getMaxBon = connection.prepareStatement("select max(bon) from ecr_online_bons");
	}	
	
	/**
	 * On an empty table MAX still returns one row holding SQL NULL, so the method returns null.
	 */
	public String getMaxBon() throws SQLException {
		String result = null;
		ResultSet rs = getMaxBon.executeQuery();
		if( rs.next() )
			result = rs.getString(1);
		rs.close();
		return result;
	}
	
	public void addBon(String bon) throws SQLException {
		insertBonFiscal.setString(1, bon);
		// Whether a duplicate bon is rejected is up to the table's constraints, since nothing is
		// checked here.
		insertBonFiscal.execute();
	}

	public boolean isBonEntered(String bon) throws SQLException {
		searchBon.setString(1, bon);
		ResultSet rs = searchBon.executeQuery();
		boolean result=false;
		// Any matching row, one or many, gives true.
		if( rs.next() ) 
			result=true;
		
		rs.close();
		return result;		
	}
	
}
