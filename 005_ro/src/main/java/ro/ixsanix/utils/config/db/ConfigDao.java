/*
 * Reads and writes configuration values, their translated labels and their assignment to
 * configuration groups through one JDBC connection. The constructor prepares every fixed statement
 * once and stores them in fields; each method then binds parameters on its statement and executes
 * it. Because those statement objects are shared, two calls that overlap would overwrite each
 * other's parameters, so calls must not run concurrently. The typed getters are built on
 * getString, and only getAllGuiEditable assembles its SQL text per call.
 */
package ro.ixsanix.utils.config.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.utils.config.ConfigEntry;
import ro.ixsanix.utils.config.ConfigGroup;
import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.sql.SqlUtils;

public class ConfigDao implements DaoInterface{

	/**
	 * Every prepared statement below is created on this connection, so they live only as long as
	 * it does.
	 */
	private Connection connection;
	//pre-compiled statements
	private PreparedStatement
		updateValueByIdStatement,
		selectEntryByKeyAndLangStatement,
		selectValueByLabelStatement,
		insertConfigStatement,
		resetDefaultsStatement,
		selectConfigByKeyIdStatement,
		updateValueByKeyLabelStatement,
		selectAllGroupsStatement,
		insertGroupStatement,
		deleteMappingStatement,
		insertMappingStatement,
		selectMappingStatement;

	public ConfigDao(Connection _connection) throws SQLException{
		this.connection = _connection;
		buildPreparedStatements();
	}

	public Connection getConnection(){
		return connection;
	}

	/**
	 * The constructor calls this before anything else; all query methods depend on it, because
	 * every statement field stays null until it has run.
	 */
	public void buildPreparedStatements() throws SQLException{
		selectMappingStatement = connection.prepareStatement("select * from mapping_Config_groups where id_config = ? and id_group = ?");
		insertMappingStatement = connection.prepareStatement("insert into mapping_config_groups (id_config,id_group) values (?,?)");
		// The third placeholder gets the same group id as the second, so a group id of -1 removes
		// all of the config's mappings: deleteMapping(5, -1) deletes every row with id_config 5,
		// while deleteMapping(5, 3) deletes only the row for group 3.
		deleteMappingStatement = connection.prepareStatement("delete from mapping_config_groups where id_config = ? and (id_Group = ? or ? = -1)");
		insertGroupStatement = connection.prepareStatement("insert into config_groups ( name ) values ( ? )");
		selectAllGroupsStatement = connection.prepareStatement("select * from config_groups order by name");
		// The label comes from the messages row for the requested language, so a key with no
		// message in that language yields no row.
		selectEntryByKeyAndLangStatement = connection.prepareStatement("select configs.id as idConfig, messages.label as messageText, value, visibility from configs " +
				"inner join keys on configs.id_key = keys.id " +
				"inner join messages on keys.id = messages.id_key " +
				"where keys.id = ? and messages.id_lang = ?");
		selectValueByLabelStatement = connection.prepareStatement("select value from configs inner join keys on configs.id_key = keys.id where keys.label = ?");
		insertConfigStatement = connection.prepareStatement("insert into configs (id_key, value, default_value, visibility) values ( ?, ?, ?, ?)");
		updateValueByIdStatement = connection.prepareStatement("update configs set value = ? where id = ?");
		// The sub-select resolves the key label to its id; if no key has that label it yields
		// null, the comparison is never true, and no row is updated.
		updateValueByKeyLabelStatement = connection.prepareStatement("update configs set value = ? where id_key = ( select id from keys where label = ? )");
		// Only rows with visibility 1 are restored; other configs keep their current value.
		resetDefaultsStatement = connection.prepareStatement("update configs set value = default_value where visibility = 1");
		selectConfigByKeyIdStatement = connection.prepareStatement("select * from configs where id_key = ?");
	}

	/**
	 * Returns true as soon as at least one mapping row exists for the pair.
	 */
	public boolean isConfigInGroup(int configId, int groupId) throws SQLException{
		boolean isInGroup = false;
		selectMappingStatement.setInt(1, configId);
		selectMappingStatement.setInt(2, groupId);
		ResultSet rs = selectMappingStatement.executeQuery();
		if(rs.next()){
			isInGroup = true;
		}
		rs.close();
		return isInGroup;
	}

	public void addMapping(int configId, int groupId) throws SQLException{
		insertMappingStatement.setInt(1, configId);
		insertMappingStatement.setInt(2, groupId);
		insertMappingStatement.execute();
	}

	public void deleteMapping(int configId, int groupId) throws SQLException{
		deleteMappingStatement.setInt(1, configId);
		deleteMappingStatement.setInt(2, groupId);
		deleteMappingStatement.setInt(3, groupId);
		deleteMappingStatement.execute();
	}

	public void addConfigGroup(String name) throws SQLException{
		insertGroupStatement.setString(1, name);
		insertGroupStatement.execute();
	}

	/**
	 * Groups come back ordered by name, because the prepared query sorts them.
	 */
	public Vector getConfigGroups() throws SQLException{
		Vector groups = new Vector();
		ConfigGroup group;
		ResultSet rs = selectAllGroupsStatement.executeQuery();
		while(rs.next()){
			group = new ConfigGroup();
			group.setId(rs.getInt("id"));
			group.setLabel(rs.getString("name"));
			groups.add(group);
		}
		rs.close();
		return groups;
	}

	/**
	 * Managers get every config with visibility 1. Other users only see configs mapped to a group
	 * in groupsStr, which is pasted into the SQL unchanged and so must already be a parenthesised
	 * list such as "(1,2)". A config mapped to two of the listed groups appears once per matching
	 * mapping, because of the join.
	 */
	public Vector getAllGuiEditable(int lang, String groupsStr, boolean isManager) throws SQLException{
		Vector vec = new Vector();
		String sqlQuery = "select keys.label as name, configs.id as idConfig, configs.visibility as visibility, configs.value as value from configs"; 
		sqlQuery += " inner join keys on configs.id_key = keys.id";
		if(!isManager){
			sqlQuery += " inner join mapping_config_groups on configs.id = mapping_config_groups.id_config";
		}
		sqlQuery += " where configs.visibility = 1";
		if(!isManager){
			sqlQuery += " and mapping_config_groups.id_group in " + groupsStr;
		}
		ResultSet rs = SqlUtils.executeQuery(sqlQuery,connection);
		while(rs.next()){
			vec.add(new ConfigEntry(rs.getInt("idConfig"),rs.getString("name"),rs.getString("value"),rs.getInt("visibility") == 1));
		}
		rs.close();
		return vec;
	}

	/**
	 * index is a key id, not a config id. Only the first matching row is used, and null is
	 * returned when none matches.
	 */
	public ConfigEntry get(int index, int language) throws SQLException{
		ConfigEntry entry = null;
		selectEntryByKeyAndLangStatement.setInt(1, index);
		selectEntryByKeyAndLangStatement.setInt(2, language);
		ResultSet rs = selectEntryByKeyAndLangStatement.executeQuery();
		if(rs.next()){
			entry = new ConfigEntry(
					rs.getInt("idConfig"),
					rs.getString("messageText"),
					rs.getString("value"),
					rs.getInt("visibility") == 1);
		}
		rs.close();
		return entry;
	}

	/**
	 * Returns null when no key has this label.
	 */
	public String getString(String key) throws SQLException{
		String value = null;
		selectValueByLabelStatement.setString(1, key);
		ResultSet rs = selectValueByLabelStatement.executeQuery();
		if(rs.next()){
			value = rs.getString("value");
		}
		rs.close();
		return value;
	}

	/**
	 * True only when getInt yields exactly 1; a missing or non-numeric value gives -1, which reads
	 * as false.
	 */
	public boolean getBoolean(String key) throws SQLException{
		return getInt(key) == 1 ? true : false;
	}

	/**
	 * -1 is returned whenever Validators.correctInteger rejects the text, so a stored "-1" cannot
	 * be told apart from a missing or malformed value.
	 */
	public int getInt(String key) throws SQLException{
		String tmp = getString(key);
		if(!Validators.correctInteger(tmp))
			return -1;
		return Integer.parseInt(tmp);
	}

	public float getFloat(String key) throws SQLException{
		String tmp = getString(key);
		if(!Validators.correctFloat(tmp))
			return -1.0f;
		return Float.parseFloat(tmp);
	}

	/**
	 * The value is written as both value and default_value, so a later resetToDefaults brings back
	 * exactly this starting value.
	 */
	public void addConfig(int keyId, String value, int visible) throws SQLException{
		insertConfigStatement.setInt(1, keyId);
		insertConfigStatement.setString(2, value);
		insertConfigStatement.setString(3, value);
		insertConfigStatement.setInt(4, visible);
		insertConfigStatement.execute();
	}

	public void updateConfig(int confId, String newVal) throws SQLException{
		updateValueByIdStatement.setString(1, newVal);
		updateValueByIdStatement.setInt(2, confId);
		updateValueByIdStatement.execute();
	}

	public void updateConfig(String confLabel, String newVal) throws SQLException{
		updateValueByKeyLabelStatement.setString(1, newVal);
		updateValueByKeyLabelStatement.setString(2, confLabel);
		updateValueByKeyLabelStatement.execute();
	}

	public void resetToDefaults() throws SQLException{
		resetDefaultsStatement.execute();
	}

	/**
	 * Returns -1 when no config row refers to the key.
	 */
	public int getIdConfigByKeyId(int keyId) throws SQLException {
		int id = -1;
		selectConfigByKeyIdStatement.setInt(1, keyId);
		ResultSet rs = selectConfigByKeyIdStatement.executeQuery();
		if(rs.next()){
			id = rs.getInt("id");
		}
		rs.close();
		return id;
	}

}
