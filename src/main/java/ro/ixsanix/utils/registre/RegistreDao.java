/*
 * Reads and writes registers (registre_nomenclator) and the numbers issued in them
 * (registre_numere) over one JDBC connection. The constructor prepares every statement once, and
 * each method only rebinds parameters and executes, so all calls share these statement objects and
 * the connection's transaction. lockNumbersTable takes a table lock that lasts until that
 * transaction ends, so a getMaxNrForRegistru followed by addNumber in the same transaction runs
 * without other sessions writing registre_numere. One query also reads observations from
 * bonuri_consum for a number in register 2.
 */
package ro.ixsanix.utils.registre;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.db.DatabaseManager;
import ro.ixsanix.utils.sql.SqlUtils;

public class RegistreDao implements DaoInterface {

	private PreparedStatement insertRegistruStatement;
	private PreparedStatement selectRegistruByKeyStatement;
	private PreparedStatement insertNumberStatement;
	private PreparedStatement selectMaxNumberStatement;
	private PreparedStatement selectAllStatement;
	private PreparedStatement deleteNumbersForRegistru;
	private PreparedStatement getObservationsBonConsum;
	
	private Connection conn;
	
	public RegistreDao(Connection newConn) throws SQLException {
		conn = newConn;
		buildPreparedStatements();
	}

	public Connection getConn() {
		return conn;
	}
	
	/**
	 * Must run before any other method, because each one dereferences its statement field; the
	 * constructor calls it.
	 */
	public void buildPreparedStatements() throws SQLException {

		insertRegistruStatement = conn
				.prepareStatement("insert into registre_nomenclator ( nume_registru, uniquekey ) values ( ?, ?)");
		
		selectRegistruByKeyStatement = conn
				.prepareStatement("select * from registre_nomenclator where uniquekey = ?");
		
		insertNumberStatement = conn
				.prepareStatement("insert into registre_numere ( id_registru, numar ) values ( ?, ? )");
		
		selectMaxNumberStatement = conn
				.prepareStatement("select max(numar) from registre_numere where id_registru = ?");
		
		selectAllStatement = conn
				.prepareStatement("select * from registre_nomenclator");

		deleteNumbersForRegistru = conn.prepareStatement("delete from registre_numere where id_registru = ?");

		// The register id is fixed at 2, and the parameter matches registre_numere.id (the row
		// id), not the issued number.
		getObservationsBonConsum = conn.prepareStatement("select observatii from bonuri_consum where nr_bon_consum = (select numar from registre_numere where id_registru=2 and id=?)");

	}

	public int getMaxNrForRegistru(int idRegistru) throws SQLException {
		// An aggregate without GROUP BY returns one row, and getInt maps SQL NULL to 0, so a
		// register with no numbers yields 0; for example, numbers 5 and 9 yield 9.
		int maxNumber = -1;

		selectMaxNumberStatement.setInt(1, idRegistru);
		ResultSet rs = selectMaxNumberStatement.executeQuery();

		if ( rs.next() ) {
			maxNumber = rs.getInt(1);
		}

		rs.close();
		
		return maxNumber;
	}

	/**
	 * The key binds to the second placeholder (uniquekey) and the description to the first
	 * (nume_registru).
	 */
	public void addRegistru(String key, String descriere) throws SQLException { 
		insertRegistruStatement.setString(1, descriere);
		insertRegistruStatement.setString(2, key );
		
		insertRegistruStatement.execute();
	}

	/**
	 * Returns null when no row matches; if several match, only the first is mapped.
	 */
	public RegistruBean getRegistruByKey(String key) throws SQLException {
		
		RegistruBean registru = null;
		
		selectRegistruByKeyStatement.setString(1, key);
		ResultSet rs = selectRegistruByKeyStatement.executeQuery();
		
		if ( rs.next() ) {
			registru = toRegistruBean(rs);
		}
		
		rs.close();
		return registru;
	}
	
	public Vector getAllRegistre() throws SQLException {
		Vector registre = new Vector();

		ResultSet rs = selectAllStatement.executeQuery();
		
		while(rs.next()) {
			RegistruBean registru = toRegistruBean(rs);
			
			registre.add(registru);
		}
		
		rs.close();
		
		return registre;
	}

	private static RegistruBean toRegistruBean(ResultSet rs) throws SQLException {
		RegistruBean result = new RegistruBean();
		
		result.setKey(rs.getString("uniquekey"));
		result.setIdRegistru(rs.getInt("id"));
		result.setDescriere(rs.getString("nume_registru"));
		
		return result;
	}

	public void addNumber(int idRegistru, int numar) throws SQLException {
		insertNumberStatement.setInt(1, idRegistru);
		insertNumberStatement.setInt(2, numar);
		
		insertNumberStatement.execute();
	}

	/**
	 * PostgreSQL takes ACCESS EXCLUSIVE, which also blocks reads; any other database gets
	 * EXCLUSIVE. Either lock is released only when the transaction commits or rolls back.
	 */
	public void lockNumbersTable() throws SQLException {
		String lockType = "EXCLUSIVE";
		
		if(DatabaseManager.getInstance().isPostgres()) {
			lockType = "ACCESS EXCLUSIVE";
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append("lock table registre_numere in ").append(lockType).append(" MODE");
		
		SqlUtils.executeUpdate(sb.toString(), conn);
	}

	public void deleteNumbersForRegistru(int idRegistru) throws SQLException
	{
		deleteNumbersForRegistru.setInt(1, idRegistru);
		deleteNumbersForRegistru.execute();
	}

	/**
	 * A SQLException is printed and swallowed, and a missing row or NULL column also gives "", so
	 * callers cannot tell failure from empty observations.
	 */
	public String getObservatiiBonConsumForRegister(int nrDoc)
	{
		String result = "";
		try
		{
			getObservationsBonConsum.setInt(1, nrDoc);
			ResultSet rs = getObservationsBonConsum.executeQuery();
			if (rs.next())
				result = rs.getString("observatii");
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return result == null ? "" : result;
	}
}
