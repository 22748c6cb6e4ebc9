/*
 * Reads and writes message texts, message keys, languages and countries through a single JDBC
 * connection. The constructor prepares every SQL statement once. Each method then binds its
 * parameters and runs one of those shared statements, so the statements are state common to all
 * calls on one instance. addMessage takes a numeric key id, which getIdForKey returns for a label
 * and which stays -1 until addKey has stored that label. Single-row lookups read only the first
 * matching row and return null or -1 when nothing matches.
 */
package ro.ixsanix.utils.multilanguage.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.utils.Country;
import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.multilanguage.Language;

public class MultilangDao implements DaoInterface{
	private Connection connection;
	private PreparedStatement selectAllLanguages , selectKey , addKey , addMessage , selectLanguageById;
	private PreparedStatement selectAllCountries, selectCountryById , selectCountryByName, addCountry;
	private PreparedStatement getMessage;
		
	public MultilangDao( Connection conn ) throws SQLException {
		this.connection = conn;
		buildPreparedStatements();
	}
	
	public Connection getConnection() {
		return this.connection;
	}
	
	/**
	 * Country queries keep only rows with status = 1, except the lookup by name, which matches any
	 * status; addCountry always inserts status 1.
	 */
	public void buildPreparedStatements() throws SQLException {
		selectAllLanguages = connection.prepareStatement("select * from languages" );
		selectKey = connection.prepareStatement("select * from keys where label = ?" );
		addKey = connection.prepareStatement("insert into keys(label) values (?)" );
		addMessage = connection.prepareStatement("insert into messages(id_key, id_lang, label) values (?, ?, ?)" );
		selectLanguageById = connection.prepareStatement("select id, lang, lang_short from languages where id = ?" );
		
		selectAllCountries = connection.prepareStatement( "select * from tari where status = 1 order by id" );
		selectCountryById = connection.prepareStatement("select * from tari where id = ? and status = 1" );
		selectCountryByName = connection.prepareStatement("select * from tari where lower(nume) = ? " );
		addCountry = connection.prepareStatement( "insert into tari ( idTara, nume, status ) values ( ?, ?, 1)" );
		
		getMessage = connection.prepareStatement("select messages.label from messages " +
				"inner join keys on messages.id_key = keys.id where keys.label = ? " +
				"and messages.id_lang = ?" );
	}
	
	/**
	 * Joins messages to keys on the key id, so the caller passes the key label, not its id.
	 * Returns null when no message exists for that label and language; with several matches only
	 * the first returned row is used.
	 */
	public String getMessage( String key, int idLanguage ) throws SQLException {
		String result = null;
		getMessage.setString(1, key);
		getMessage.setInt(2, idLanguage);
		ResultSet rs = getMessage.executeQuery();
		if ( rs.next() ){
			result = rs.getString(1);
		}
		rs.close();
		return result;
	}
	
	public void addMessage( String label, int idKey, int idLanguage ) throws SQLException{
		addMessage.setInt(1, idKey );
		addMessage.setInt( 2, idLanguage );
		addMessage.setString(3, label);
		addMessage.execute();
	}
	
	/**
	 * Returns -1 when the label is not stored yet, a value the caller can test before calling
	 * addKey.
	 */
	public int getIdForKey( String key ) throws SQLException {
		int result = -1;
		selectKey.setString(1, key);
		ResultSet rs = selectKey.executeQuery();
		if( rs.next() ) {
			result = rs.getInt("id");
		}
		rs.close();
		return result;
	}
	
	public void addKey(String key) throws SQLException {
		addKey.setString(1, key);
		addKey.execute();
	}
	
	/**
	 * Returns a raw Vector of Language objects in whatever order the database yields, since the
	 * query has no order by; it is empty when the table has no rows.
	 */
	public Collection getAllLanguages() throws SQLException {
		Vector result = new Vector();
		ResultSet rs = selectAllLanguages.executeQuery();
		while( rs.next() ) {
			Language l = getLanguageFromResultSet( rs );
			result.add( l );
		}
		rs.close();
		return result;
	}
	
	private Language getLanguageFromResultSet( ResultSet rs ) throws SQLException {
		return new Language( rs.getInt("id"), rs.getString("lang"), rs.getString("lang_short") );
	}
	
	public Language getLanguageById( int id ) throws SQLException {
		Language result = null;
		selectLanguageById.setInt(1, id);
		ResultSet rs = selectLanguageById.executeQuery();
		if( rs.next() ){
			result = getLanguageFromResultSet( rs );
		}
		rs.close();
		return result;
	}
	
	/**
	 * The map is keyed by the id column. If two rows share an id, put keeps only the later one.
	 */
	public Hashtable<Integer, Country> getAllCountries() throws SQLException{
		Hashtable<Integer, Country> result = new Hashtable<Integer, Country>();
		ResultSet rs = selectAllCountries.executeQuery();
		while ( rs.next() ){
			Country c = getCountryFromResultSet( rs );
			result.put( c.getId(), c );
		}
		rs.close();
		return result;
	}
	
	public Country getCountryById( int id ) throws SQLException{
		Country result = null;
		selectCountryById.setInt(1, id);
		ResultSet rs = selectCountryById.executeQuery();
		if ( rs.next() ){
			result = getCountryFromResultSet( rs );
		}
		rs.close();
		return result;
	}
	
	public Country getCountryByName( String nume ) throws SQLException{
		Country result = null;
		// Both sides are lowercased, so "France" finds a row stored as "FRANCE". A null name
		// throws NullPointerException before the query runs.
		selectCountryByName.setString(1, nume.toLowerCase());
		ResultSet rs = selectCountryByName.executeQuery();
		if ( rs.next() ){
			result = getCountryFromResultSet( rs );
		}
		rs.close();
		return result;
	}
	
	private Country getCountryFromResultSet( ResultSet rs ) throws SQLException{
		// Needs the columns id, nume, idTara and steag_path, which the select * country queries
		// return.
		return new Country( rs.getInt("id"), rs.getString("nume"), rs.getString("idTara"), rs.getString("steag_path") );
	}
	
	/**
	 * Sets only idTara and nume; the id column is left to the database.
	 */
	public void addCountry( String idCountry, String name ) throws SQLException{
		addCountry.setString(1, idCountry);
		addCountry.setString(2, name);
		addCountry.execute();
	}
}
