/*
 * Keeps named registers in registre_nomenclator and the numbers issued for each one in
 * registre_numere, through statements prepared once per connection. A register is found by its
 * unique key and mapped to a RegistruBean. Numbers are read back only as the highest one per
 * register. lockNumbersTable takes an exclusive lock on the numbers table, so reading the maximum
 * and adding the next number can run in one transaction without another writer inserting between
 * them.
 */
package ro.ixsanix.utils.registre;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.sql.SqlUtils;

public class RegistreDao implements DaoInterface
{
	private PreparedStatement addRegistru;
	private PreparedStatement getRegistruByKey;
	private PreparedStatement addNumber;
	private PreparedStatement getLastNumberForRegistru;
	private PreparedStatement getAllRegistre;
	private PreparedStatement deleteNumbersForRegistru;
	private PreparedStatement getObservationsBonConsum;
	private PreparedStatement getObservationsTransfer;
	private Connection conn;
	
	public RegistreDao(Connection conn) throws SQLException
	{
		this.conn = conn;
		buildPreparedStatements();
	}

	public Connection getConn()
	{
		return conn;
	}
	
	public void buildPreparedStatements() throws SQLException
	{
		addRegistru = conn.prepareStatement("insert into registre_nomenclator ( nume_registru, uniquekey ) values ( ?, ?)");
		getRegistruByKey = conn.prepareStatement("select * from registre_nomenclator where uniquekey = ?");
		addNumber = conn.prepareStatement("insert into registre_numere ( id_registru, numar ) values ( ?, ? )");
		getLastNumberForRegistru = conn.prepareStatement("select max(numar) from registre_numere where id_registru = ?");
		getAllRegistre = conn.prepareStatement("select * from registre_nomenclator");
		deleteNumbersForRegistru = conn.prepareStatement("delete from registre_numere where id_registru = ?");
		getObservationsBonConsum = conn.prepareStatement("select observatii from bonuri_consum where nr_bon_consum = (select numar from registre_numere where id_registru=2 and id=?)");
	}

	public void deleteNumbersForRegistru(int idRegistru) throws SQLException
	{
		deleteNumbersForRegistru.setInt(1, idRegistru);
		deleteNumbersForRegistru.execute();
	}
	
	/**
	 * max() yields one row even when the register has no numbers; its SQL NULL reads as 0 through
	 * getInt, so an empty or cleared register returns 0.
	 */
	public int getMaxNrForRegistru(int idRegistru) throws SQLException
	{
		int result = 0;
		getLastNumberForRegistru.setInt(1, idRegistru);
		ResultSet rs = getLastNumberForRegistru.executeQuery();
		if	(rs.next())
			result = rs.getInt(1);
		rs.close();
		return result;
	}

	/**
	 * The key comes first in the arguments but is bound second, after the name, to match the
	 * column order of the insert.
	 */
	public void addRegistru(String key, String nume) throws SQLException
	{
		addRegistru.setString(1, nume);
		addRegistru.setString(2, key);
		addRegistru.execute();
	}

	/**
	 * Returns null if no register has the key; if several match, only the first returned row is
	 * used.
	 */
	public RegistruBean getRegistruByKey(String key) throws SQLException
	{
		RegistruBean result = null;
		getRegistruByKey.setString(1,key);
		ResultSet rs = getRegistruByKey.executeQuery();
		if ( rs.next())
		{
			result = getRegistruFromResultSet(rs);
		}
		rs.close();
		return result;
	}

	public Vector<RegistruBean> getAllRegistre()throws SQLException 
	{
		Vector<RegistruBean> result = new Vector<RegistruBean>();
		ResultSet rs = getAllRegistre.executeQuery();
		while ( rs.next())
		{
			RegistruBean toadd = getRegistruFromResultSet(rs);
			result.add(toadd);
		}
		rs.close();
		return result;
	}

	private RegistruBean getRegistruFromResultSet(ResultSet rs)throws SQLException
	{
		RegistruBean result = new RegistruBean();
		result.setKey(rs.getString("uniquekey"));
		result.setIdRegistru(rs.getInt("id"));
		result.setDescriere(rs.getString("nume_registru"));
		return result;
	}

	public void addNumber(int idRegistru, int numar) throws SQLException
	{
		addNumber.setInt(1, idRegistru);
		addNumber.setInt(2, numar);
		addNumber.execute();
	}

	/**
	 * In SQL LOCK TABLE the lock is held until the surrounding transaction ends.
	 */
	public void lockNumbersTable() throws SQLException
	{
		String lockMode="EXCLUSIVE";
		SqlUtils.executeUpdate("lock table registre_numere in "+lockMode+" MODE",conn);
	}
	
	/**
	 * The subquery picks the registre_numere row of register 2 whose id equals nrDoc, and its
	 * numar selects the bonuri_consum row by nr_bon_consum. No matching row, a NULL observatii, or
	 * an SQLException (which is only printed) all give an empty string.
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
