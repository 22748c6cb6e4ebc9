/*
 * Reads and writes configuration values kept in the configs table, joined to keys for their
 * labels, messages for translated text, and config_groups through mapping_config_groups for
 * grouping. The constructor prepares every fixed statement once on the given connection, and each
 * method then binds its parameters onto one of these shared statements, executes it and closes any
 * result set. Since parameters are set on shared statements, calls on one instance are expected to
 * run one at a time. Lookups that find no row return null or -1 rather than throwing.
 */
package ro.ixsanix.utils.config.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.ConfigEntry;
import ro.ixsanix.utils.config.ConfigGroup;
import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.sql.SqlUtils;

public class ConfigDao implements DaoInterface {
	private Connection connection;
	/**
	 * Prepared once in buildPreparedStatements and reused by every call, so the connection must
	 * stay open for the life of this object.
	 */
	private PreparedStatement
			update,
			selectByKeyAndLanguage,
			selectByKey,
			addConfig,
			resetToDefaults,
			selectByKeyId,
			updateByKey,
			getConfigGroups,
			addConfigGroup,
			deleteMapping,
			addMapping,
			isConfigInGroup;

	/**
	 * Preparing the statements here means a closed or faulty connection fails at construction with
	 * SQLException, before any lookup is attempted.
	 */
	public ConfigDao(Connection connection) throws SQLException {
		this.connection = connection;
		buildPreparedStatements();

	}

	public Connection getConnection() {
		return connection;
	}


	@Override
	public void buildPreparedStatements() throws SQLException {
		isConfigInGroup = connection.prepareStatement("select * from mapping_Config_groups where id_config = ? and id_group = ?");
		addMapping = connection.prepareStatement("insert into mapping_config_groups (id_config,id_group) values (?,?)");
		// Passing -1 as the group matches every row of the config, so deleteMapping(5, -1) removes
		// config 5 from all groups, while deleteMapping(5, 2) removes only its link to group 2.
		deleteMapping = connection.prepareStatement("delete from mapping_config_groups where id_config = ? and (id_Group = ? or ? = -1)");
		addConfigGroup = connection.prepareStatement("insert into config_groups ( name ) values ( ? )");
		getConfigGroups = connection.prepareStatement("select * from config_groups order by name");
		selectByKeyAndLanguage = connection.prepareStatement(
										"select configs.id as idConfig, " +
										"messages.label as messageText, " +
										"value, " +
										"visibility " +
										"from configs " +
										"inner join keys " +
										"on configs.id_key = keys.id "+
										"inner join messages " +
										"on keys.id = messages.id_key " +
										"where keys.id = ? " +
										"and messages.id_lang = ?");
		selectByKey = connection.prepareStatement(
										"select value " +
										"from configs " +
										"inner join keys " +
										"on configs.id_key = keys.id " +
										"where keys.label = ?");

		addConfig = connection.prepareStatement(
										"insert into configs " +
										"(id_key, value, default_value, visibility) " +
										"values ( ?, ?, ?, ?)");
		update = connection.prepareStatement("update configs set value = ? where id = ?");
		// The subquery turns the key label into its id, so updating an unknown label changes no
		// rows and raises no error.
		updateByKey = connection.prepareStatement("update configs set value = ? where id_key = ( select id from keys where label = ? )");
		// Only entries with visibility 1 are restored; entries with any other visibility keep
		// their current value.
		resetToDefaults = connection.prepareStatement("update configs set value = default_value where visibility = 1");
		selectByKeyId = connection.prepareStatement("select * from configs where id_key = ?");
	}

	/**
	 * True as soon as one mapping row exists; the row contents are not read.
	 */
	public boolean isConfigInGroup(int idConfig, int idGroup) throws SQLException {
		boolean result = false;
		isConfigInGroup.setInt(1, idConfig);
		isConfigInGroup.setInt(2, idGroup);
		ResultSet rs = isConfigInGroup.executeQuery();
		if ( rs.next() ) {
			result = true;
		}
		rs.close();
		return result;
	}

	public void addMapping ( int idConfig, int idGroup ) throws SQLException  {
		addMapping.setInt(1, idConfig);
		addMapping.setInt(2, idGroup);
		addMapping.execute();
	}

	public void deleteMapping ( int idConfig, int idGroup ) throws SQLException {
		deleteMapping.setInt(1, idConfig);
		deleteMapping.setInt(2, idGroup);
		// The group id is bound twice because the SQL compares it both to id_Group and to -1.
		deleteMapping.setInt(3, idGroup);
		deleteMapping.execute();
	}

	public void addConfigGroup ( String name ) throws SQLException {
		addConfigGroup.setString(1, name);
		addConfigGroup.execute();
	}

	/**
	 * Returns ConfigGroup objects in name order, empty when no groups exist.
	 */
	public Vector getConfigGroups () throws SQLException {
		Vector result = new Vector();
		ResultSet rs = getConfigGroups.executeQuery();
		while ( rs.next() ){
			ConfigGroup cg = new ConfigGroup();
			cg.setId(rs.getInt("id"));
			cg.setLabel(rs.getString("name"));
			result.add(cg);
		}
		rs.close();
		return result;
	}

	/**
	 * The SQL is built as text rather than prepared, and inSql is appended verbatim after "in", so
	 * it must already be a parenthesized list such as "(1,2)". With groups applied, a config
	 * mapped to two listed groups appears twice, once per join row.
	 */
	public Vector getAllGuiEditable(int idLanguage, String inSql, boolean ignoreGroups ) throws SQLException {
		Vector result = new Vector();
		String s =  "select keys.label as name, " +
					"configs.id as idConfig, " +
					"configs.visibility as visibility, "+
					"configs.value as value from configs " +
					"inner join keys on configs.id_key = keys.id";
		if ( !ignoreGroups ) {
			s += " inner join mapping_config_groups on configs.id = mapping_config_groups.id_config";
		}
		s += " where configs.visibility = 1";
		// The group filter is only valid when the join above was added, so both blocks share the
		// same condition.
		if ( !ignoreGroups ) {
			s += " and mapping_config_groups.id_group in " + inSql;
		}

		ResultSet rs = SqlUtils.executeQuery(s, connection);
		while ( rs.next() ) {
			ConfigEntry ce = new ConfigEntry(
					rs.getInt("idConfig"),
					rs.getString("name"),
					rs.getString("value"),
					rs.getInt("visibility") == 1
			);
			result.add(ce);
		}
		rs.close();
		return result;
	}

	/**
	 * Returns null when the key has no message in that language; the entry's label is the
	 * translated text, not the key label, and only the first row is used.
	 */
	public ConfigEntry get(int idKey, int idLanguage) throws SQLException {
		ConfigEntry result = null;
		selectByKeyAndLanguage.setInt(1, idKey);
		selectByKeyAndLanguage.setInt(2, idLanguage);
		ResultSet rs = selectByKeyAndLanguage.executeQuery();
		if (rs.next()) {
			result = new ConfigEntry(
				rs.getInt("idConfig"),
				rs.getString("messageText"),
				rs.getString("value"),
				rs.getInt("visibility") == 1
			);
		}
		rs.close();
		return result;
	}

	/**
	 * Returns the value of the first config whose key label matches, or null when none matches.
	 */
	public String getString(String key) throws SQLException {
		String result = null;
		selectByKey.setString(1, key);
		ResultSet rs = selectByKey.executeQuery();
		if (rs.next()) { result = rs.getString("value"); }
		rs.close();
		return result;
	}

	public boolean getBoolean(String key) throws SQLException {
		// Only a value that parses to exactly 1 is true; a text such as "true" fails integer
		// validation, becomes -1 and yields false.
		return (getInt(key) == 1);
	}

	public int getInt(String key) throws SQLException {
		String  s = getString(key);
		// A missing or non-integer value gives -1, which cannot be told apart from a stored -1.
		if (! Validators.correctInteger(s) ) { return -1; }
		return Integer.parseInt(s);
	}

	public double getDouble(String key) throws SQLException{
		// Stays -1 when the value fails double validation; the result is logged and also printed
		// to standard output.
		double result = -1;
		String s = getString(key);
		if ( Validators.correctDouble( s ) ) {
			result = Utils.parseDouble(s);
		}
		String mess = "Value for key : "+key+" is : as string "+s+" as double : "+result;
		Logger.logDebug(this, mess);
		System.out.println( mess );
		return result;
	}

	public void addConfig(int idKey, String defaultValue, int visibility) throws SQLException {
		addConfig.setInt(1, idKey);
		// Value and default_value start equal, so resetToDefaults later restores this initial
		// value.
		addConfig.setString(2, defaultValue);
		addConfig.setString(3, defaultValue);
		addConfig.setInt(4, visibility);
		addConfig.execute();
	}

	public void updateConfig(int idConfig, String newValue) throws SQLException {
		update.setString(1, newValue);
		update.setInt(2, idConfig);
		update.execute();
	}

	public void updateConfig(String key, String newValue) throws SQLException {
		updateByKey.setString(1, newValue);
		updateByKey.setString(2, key);
		updateByKey.execute();
	}

	public void resetToDefaults() throws SQLException {
		resetToDefaults.execute();
	}

	public int getIdConfigByKeyId(int idKey) throws SQLException {
		// -1 means no config row exists for the key id; with several rows only the first id is
		// returned.
		int result = -1;
		selectByKeyId.setInt(1, idKey);
		ResultSet rs = selectByKeyId.executeQuery();
		if ( rs.next() ) {
			result = rs.getInt("id");
		}
		rs.close();
		return result;
	}
}
