/*
 * Reads and writes measurement units whose labels are stored per language. A units row points
 * through id_key to a keys row, and messages hold one label for each key and language. The
 * constructor prepares every SQL statement once on the given connection. Each public method only
 * rebinds parameters and executes one of those statements, so the connection must stay open for
 * the life of the instance. Removal changes status from 1 to 2 instead of deleting the row, and
 * the list and name lookups only see status 1.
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

	public UnitsImpl(Connection connection) throws SQLException {
		this.connection = connection;
		buildPreparedStatements();
	}

	public Connection getConnection() {
		return connection;
	}

	private Connection connection;

	private PreparedStatement stmtUnitsByLanguage = null;
	private PreparedStatement stmtUnitById = null;
	private PreparedStatement stmtUnitByName = null;

	private PreparedStatement stmtInsertUnit = null;
	private PreparedStatement stmtInsertKey = null;
	private PreparedStatement stmtInsertMessage = null;
	
	private PreparedStatement stmtUpdateUnitStatus = null;

	/**
	 * The constructor calls this; calling it again replaces all seven statements with new ones on
	 * the same connection.
	 */
	public void buildPreparedStatements() throws SQLException {

		// Matches the exact label text in one language and skips units whose status is not 1.
		stmtUnitByName = connection
				.prepareStatement("select units.id as id, messages.label as label from units "
						+ "inner join keys on units.id_key = keys.id "
						+ "inner join messages on keys.id = messages.id_key "
						+ "where messages.label = ? "
						+ "and messages.id_lang = ? "
						+ "and units.status = 1");

		// Unlike the other two lookups this query has no status filter, so a unit marked with
		// status 2 is still found by id.
		stmtUnitById = connection
				.prepareStatement("select units.id as id, messages.label as label from units "
						+ "inner join keys on units.id_key = keys.id "
						+ "inner join messages on keys.id = messages.id_key "
						+ "where units.id = ? " + "and messages.id_lang = ?");

		stmtUnitsByLanguage = connection
				.prepareStatement("select units.id as id, messages.label as label from units "
						+ "inner join keys on units.id_key = keys.id "
						+ "inner join messages on keys.id = messages.id_key "
						+ "where messages.id_lang = ? " + "and units.status = 1");

		stmtInsertKey = connection
				.prepareStatement("insert into keys ( label ) values ( ? )");

		stmtInsertMessage = connection
				.prepareStatement("insert into messages ( id_key, id_lang, label ) values ( ?, ?, ? )");

		stmtInsertUnit = connection
				.prepareStatement("insert into units ( id_key ) values ( ? )");
		
		stmtUpdateUnitStatus = connection.
			prepareStatement("update units set status = 2 where id = ?");
	}

	/**
	 * Returns each active unit with its label in the given language; a language with no messages
	 * gives an empty Vector, never null.
	 */
	public Vector getUnitati(int languageId) throws SQLException {
		Vector units = new Vector();

		stmtUnitsByLanguage.setInt(1, languageId);

		ResultSet r = stmtUnitsByLanguage.executeQuery();

		while (r.next()) {
			units.add(readUnit(r));
		}
		r.close();

		return units;
	}

	/**
	 * Relies on the id and label column aliases, which all three select statements define.
	 */
	private static Unit readUnit(ResultSet r) throws SQLException {
		Unit unit = new Unit();
		unit.setId(r.getInt("id"));
		unit.setLabel(r.getString("label"));
		return unit;
	}

	/**
	 * Returns null when the id has no label in that language; if several rows match, only the
	 * first one read is used.
	 */
	public Unit getUnitById(int id, int languageId) throws SQLException {

		stmtUnitById.setInt(1, id);
		stmtUnitById.setInt(2, languageId);

		ResultSet r = stmtUnitById.executeQuery();
		Unit unit = null;
		if (r.next()) {
			unit = readUnit(r);
		}
		r.close();
		return unit;
	}

	/**
	 * Returns null when no active unit has that label in that language.
	 */
	public Unit getUnitByName(String name, int languageId) throws SQLException {

		stmtUnitByName.setString(1, name);
		stmtUnitByName.setInt(2, languageId);

		ResultSet r = stmtUnitByName.executeQuery();

		Unit unit = null;
		if (r.next()) {
			unit = readUnit(r);
		}
		r.close();
		return unit;
	}

	public void addKey(String s) throws SQLException {
		stmtInsertKey.setString(1, s);
		stmtInsertKey.execute();
	}

	/**
	 * The key id must already exist in keys, and addKey does not return the generated id. The
	 * message is inserted first, then a units row pointing at the same key, which is the link the
	 * select joins follow.
	 */
	public void addUnit(String s, int langId, int key) throws SQLException {

		stmtInsertMessage.setInt(1, key);
		stmtInsertMessage.setInt(2, langId);
		stmtInsertMessage.setString(3, s);
		stmtInsertMessage.execute();

		stmtInsertUnit.setInt(1, key);
		stmtInsertUnit.execute();

	}
	
	/**
	 * Marks the unit with status 2 instead of deleting it, so it drops out of getUnitati and
	 * getUnitByName but getUnitById still returns it.
	 */
	public void deleteUnit(int id) throws SQLException {
		stmtUpdateUnitStatus.setInt(1, id);
		stmtUpdateUnitStatus.execute();
	}
}
