/*
 * Stores units as rows in a units table whose display text lives in a messages table, linked
 * through a keys table and chosen by language id. The constructor keeps the given connection and
 * prepares every statement once, so each public method only binds parameters to a shared statement
 * and executes it. Lookups map the id and label columns of each row into a Unit. Removal sets
 * status to 2 instead of deleting, and the list and by-name queries return only rows with status
 * 1.
 */
package ro.ixsanix.utils.units.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.db.DaoInterface;

public class UnitsImpl implements DaoInterface {

	private PreparedStatement selectAllUnits;
	private PreparedStatement selectUnitById;
	private PreparedStatement selectUnitByName;
	private PreparedStatement addUnit;
	private PreparedStatement addKey;
	private PreparedStatement addMessage; 
	private PreparedStatement deleteUnit;
	
	private Connection connection;
	
	/**
	 * Statements are prepared here, so the connection must already be open; any SQLException from
	 * preparing is thrown out of the constructor.
	 */
	public UnitsImpl(Connection conn) throws SQLException {
		this.connection = conn;
		buildPreparedStatements();
	}
	
	public Connection getConnection() {
		return connection;
	}
	
	@Override
	public void buildPreparedStatements() throws SQLException {
		selectUnitByName = connection.prepareStatement(
				"select units.id as id, messages.label as label from units " +
				"inner join keys " +
				"on units.id_key = keys.id " + 
				"inner join messages " +
				"on keys.id = messages.id_key " + 
				"where messages.label = ? and messages.id_lang = ? and units.status = 1"	
		);
		
		// Unlike the other lookups this query does not filter on status, so a unit marked by
		// deleteUnit is still found by id.
		selectUnitById = connection.prepareStatement(
				"select units.id as id, messages.label as label from units " +
				"inner join keys " + 
				"on units.id_key = keys.id " + 
				"inner join messages " +
				"on keys.id = messages.id_key " + 
				"where units.id = ? and messages.id_lang = ?"
		
		);
		
		selectAllUnits = connection.prepareStatement(
				"select units.id as id, messages.label as label from units " +
				"inner join keys " +
				"on units.id_key = keys.id " + 
				"inner join messages " +
				"on keys.id = messages.id_key " + 
				"where messages.id_lang = ? and units.status = 1"
		);
		
		addKey = connection.prepareStatement(
				"insert into keys ( label ) values ( ? )"
		);
		
		addMessage = connection.prepareStatement(
				"insert into messages ( id_key, id_lang, label ) values ( ?, ?, ? )"
		);

		addUnit = connection.prepareStatement(
				"insert into units ( id_key ) values ( ? )"
		);
		
		deleteUnit = connection.prepareStatement(
				"update units set status = 2 where id = ?"
		);
	}
	
	/**
	 * Gives one Unit per status-1 unit that has a message in the given language, because the inner
	 * joins drop units without one; no matching rows gives an empty Vector.
	 */
	public Vector getUnitati(int idLanguage) throws SQLException {
		Vector result = new Vector();
		selectAllUnits.setInt(1, idLanguage);
		ResultSet rs = selectAllUnits.executeQuery();
		while ( rs.next() ) {
			Unit u = getUnitFromResultSet(rs);
			result.add(u);
		}
		rs.close();
		return result;
	}
	
	private Unit getUnitFromResultSet(ResultSet rs) throws SQLException {
		Unit u = new Unit();
		u.setId(rs.getInt("id"));
		u.setLabel(rs.getString("label"));
		return u;
	}
	
	public Unit getUnitById(int id, int idLanguage) throws SQLException {
		selectUnitById.setInt(1, id);
		selectUnitById.setInt(2, idLanguage);
		ResultSet rs = selectUnitById.executeQuery();
		Unit result = null;
		// Only the first matching row is used, and no row yields null.
		if ( rs.next() ) {
			result = getUnitFromResultSet(rs);
		}
		rs.close();	
		return result;
	}
	
	public Unit getUnitByName(String name, int idLanguage) throws SQLException {
		selectUnitByName.setString(1, name);
		selectUnitByName.setInt(2, idLanguage);
		ResultSet rs = selectUnitByName.executeQuery();
		Unit result = null;
		if ( rs.next() ) {
			result = getUnitFromResultSet(rs);
		}
		rs.close();
		return result;
	}

	/**
	 * addUnit needs the id of the new key, and this method does not return it.
	 */
	public void addKey(String label) throws SQLException {
		addKey.setString(1, label);
		addKey.execute();
	}
	
	/**
	 * Runs two inserts in order: first the label as the message for idKey in idLanguage, then a
	 * units row that points at the same key, so that key must already exist.
	 */
	public void addUnit(String label, int idLanguage, int idKey) throws SQLException {
		addMessage.setInt(1, idKey);
		addMessage.setInt(2, idLanguage);
		addMessage.setString(3, label);
		addMessage.execute();
		
		addUnit.setInt(1, idKey);
		addUnit.execute();
	}
	
	/**
	 * Sets status to 2 instead of removing the row, which hides the unit from getUnitati and
	 * getUnitByName but not from getUnitById.
	 */
	public void deleteUnit(int id) throws SQLException {
		deleteUnit.setInt(1, id);
		deleteUnit.execute();
	}
}
