/*
 * Reads and writes users, groups, GUI panels, per-user panel permissions and a user activity log
 * through JDBC. The constructor stores a connection and prepares every statement on it once. Each
 * public method then binds parameters into one of those shared statement fields, runs it, and maps
 * the rows into domain objects through the row mappers. Localized names come from joining keys to
 * messages filtered by a language id. Because the statements are instance fields, every call on
 * one instance reuses the same statements. getChildrenForPanel and getPermissionEntriesForUser run
 * a second statement while the first one's result set is still open.
 */
package ro.ixsanix.utils.users.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.users.Group;
import ro.ixsanix.users.GuiPanel;
import ro.ixsanix.users.Permission;
import ro.ixsanix.users.PermissionEntry;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserLogEntry;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.db.DatabaseManager;
import ro.ixsanix.utils.sql.SqlUtils;

/**
 * Data access object whose statements all belong to the connection passed to the constructor,
 * except for the ad hoc query in getInferiorGroupsForGroups.
 */
public class UsersImpl implements DaoInterface
{

	/**
	 * Prepared once in buildPreparedStatements and reused by every call. A statement keeps the
	 * parameters bound by its last use, so each method binds all of its placeholders before
	 * executing.
	 */
	private PreparedStatement selectAllUsers;
	private PreparedStatement selectUserById;
	private PreparedStatement selectUserByLogin;
	private PreparedStatement updateUser;
	private PreparedStatement addUser;
	private PreparedStatement deleteUser;
	private PreparedStatement selectUsersInGroup;
	private PreparedStatement selectUsersByGroupId;
	private PreparedStatement selectChildrenForPanel;
	private PreparedStatement selectPanelByKey;
	private PreparedStatement selectAllPanels;
	private PreparedStatement selectPermissionsForPanelAndUser;
	private PreparedStatement selectPermissionEntriesForUser;
	private PreparedStatement selectAllPermissions;
	private PreparedStatement selectGroupsForUser;
	private PreparedStatement selectAllGroups;
	private PreparedStatement addUserToGroup;
	private PreparedStatement removeUserFromAllGroups;
	private PreparedStatement selectUserByLoginName;
	private PreparedStatement selectPanelNameById;
	private PreparedStatement selectPermissionsNameById;
	private PreparedStatement removeAllGuiPermissionsFromUser;
	private PreparedStatement addGuiPermissionToUser;

	private PreparedStatement addUserLog;
	private PreparedStatement userLogReport;
	
	private PreparedStatement getGroupByKey;
	private PreparedStatement getUserLogCount;
	private PreparedStatement deleteAllUserLog;

	/**
	 * Connection that owns every prepared statement below; it is set before
	 * buildPreparedStatements runs.
	 */
	private Connection connection;

	/**
	 * @return Returns the connection.
	 */
	public Connection getConnection()
	{
		return connection;
	}

	/**
	 * Preparation happens right away, so an SQLException from any single prepare aborts
	 * construction.
	 */
	public UsersImpl( Connection conn ) throws SQLException
	{
		connection = conn;
		buildPreparedStatements();
	}

	/**
	 * Returns the groups whose id_parent is one of the given groups' ids, labelled in the given
	 * language. The SQL is assembled as text: groups with ids 3 and 7 and language 2 give "where
	 * id_parent in (3, 7) and messages.id_lang = 2".
	 */
	public Vector getInferiorGroupsForGroups( Vector groups, int idLanguage ) throws SQLException
	{
		Vector result = new Vector();
		
		String query = "select messages.label as name, groups.id as id from " + 
		"keys inner join groups on groups.id_key = keys.id " + 
		"inner join messages on messages.id_key = keys.id " + 
		"where id_parent in (";

		Iterator iter = groups.iterator();
		// A separator is appended only when another group follows, so the list has no trailing
		// comma.
		while( iter.hasNext() )
		{
			Group group = (Group)iter.next();
			query = query + group.getId();
			if( iter.hasNext() )
			{
				query = query + ", ";
			}
		}
		query = query + ") and messages.id_lang = " + idLanguage;
		System.out.println( "s: " + query );

		// Runs on DatabaseManager's first connection, not on the connection stored in this
		// instance.
		ResultSet rs = SqlUtils.executeQuery( query, DatabaseManager.getInstance().getFirstConnection() );

		while( rs.next() )
		{
			Group g = getGroupFromResultSet( rs );
			result.add( g );
		}

		rs.close();		
		Logger.logInfo( this, result.toString() );

		return result;
	}

	/**
	 * Removes every row of user_log, whoever it belongs to.
	 */
	public void deleteUserLog() throws SQLException
	{
		deleteAllUserLog.execute();
	}

	/**
	 * Statements that share a column list are built from the common strings baseQuery and
	 * groupQuery. The column aliases must match the names that getUserFromResultSet,
	 * getPanelFromResultSet and getGroupFromResultSet read.
	 */
	@Override
	public void buildPreparedStatements() throws SQLException
	{

	    deleteAllUserLog = connection.prepareStatement( "delete from user_log" );
	    getUserLogCount = connection.prepareStatement( "select count(id) from user_log" );
		addUserLog = connection.prepareStatement( "insert into user_log ( id_user, text ) values ( ?, ? )" );
		// Keeps rows with start <= dateadd < stop. The "id_user = ? or ? = -1" form lets -1 stand
		// for all users, and "text like ?" receives a prefix pattern.
		userLogReport = connection.prepareStatement( "select user_log.*, users.login from user_log " + 
												"inner join users on user_log.id_user = users.id " + 
												" where dateadd < ? and dateadd >= ? and ( id_user = ? or ? = -1 ) and text like ? order by dateadd" );
		removeAllGuiPermissionsFromUser = connection.prepareStatement( "delete from gui_permissions where id_user = ?" );
		addGuiPermissionToUser = connection.prepareStatement( "insert into gui_permissions (id_user, id_panel, id_permission) values (?, ?, ?)" );
		
		// Only users with status 1 are found by login; status 2 marks users removed by deleteUser.
		selectUserByLogin = connection.prepareStatement( "select * from users where login = ? and status = 1" );
		// Both placeholders receive the same value: 0 or 1 filters on the virtual flag, and -1
		// makes the second test true so every active user matches.
		selectAllUsers = connection.prepareStatement( "select * from users where status = 1 and (virtual = ? or ? = -1 )" );
		selectUserById = connection.prepareStatement( "select * from users where id = ?" );
		updateUser = connection.prepareStatement( "update users set password = ?, id_language = ?, login = ?, name = ?, cod_autentificare = ?, cod_unic = ? where id= ?" );
		// Every inserted user gets status 1; only the virtual flag is bound.
		addUser = connection.prepareStatement( "insert into users (name, password, login, id_language, cod_autentificare, cod_unic, status, virtual) values ( ? , ?, ?, ?, ?, ?, 1, ? )" );	
		// Soft delete: the row remains with status 2. selectUserById still finds it, while the
		// status-filtered queries skip it.
		deleteUser = connection.prepareStatement( "update users set status = 2 where id = ?" );
		
		// users.id and users.name are aliased explicitly because the joined groups and keys tables
		// also have an id column. The selected columns are the ones getUserFromResultSet reads.
		String baseQuery = "select users.id as id, users.name as name, password, login, cod_autentificare, cod_unic, id_language, is_god, virtual from users " +  
		"inner join users_groups on users.id = users_groups.id_user  " +
		"inner join groups on users_groups.id_group = groups.id " +
		"inner join keys on groups.id_key = keys.id";

		// Matching uses like, so a group key containing % or _ acts as a pattern. Results are
		// limited to active users and ordered by login.
		selectUsersInGroup = connection.prepareStatement( baseQuery + " where keys.label like ? and users.status = " + 1 + " order by login" );
		selectUsersByGroupId = connection.prepareStatement( baseQuery + " where groups.id = ? and users.status = " + 1 + " order by login" );
		// The three panel queries return name, id, classname and id_parent, and
		// getPanelFromResultSet uses all but id_parent.
		selectChildrenForPanel = connection.prepareStatement( "select messages.label as name, gui_panels.id as id, classname, id_parent from gui_panels " +
		"inner join keys on gui_panels.id_key = keys.id " +
		"inner join messages on messages.id_key = keys.id " +
		"where id_parent = ? and messages.id_lang = ?" );
		
		selectPanelByKey = connection.prepareStatement( "select messages.label as name, gui_panels.id as id, classname, id_parent from gui_panels " +
		"inner join keys on gui_panels.id_key = keys.id " +
		"inner join messages on messages.id_key = keys.id " + 
		"where keys.label = ? and messages.id_lang = ?" );

		selectAllPanels = connection.prepareStatement( "select messages.label as name, gui_panels.id as id, classname, id_parent from gui_panels " +
		"inner join keys on gui_panels.id_key = keys.id " +
		"inner join messages on messages.id_key = keys.id " +
		"where messages.id_lang = ?" );

		// Returns both the localized label and the raw key; getChildrenForPanel decides flags from
		// the key, so the result does not depend on the language.
		selectPermissionsForPanelAndUser = connection.prepareStatement( "select messages.label as permission, keys.label as permission_key from gui_panels " +
		"inner join gui_permissions on gui_panels.id = gui_permissions.id_panel " +
		"inner join permissions on gui_permissions.id_permission = permissions.id " +
		"inner join keys on permissions.id_key = keys.id "  +
		"inner join messages on messages.id_key = keys.id " + 
		"where gui_panels.id = ? and gui_permissions.id_user = ? and messages.id_lang = ?" );
		
		selectPermissionEntriesForUser = connection.prepareStatement( "select gui_permissions.id_panel as panel, gui_permissions.id_permission as permission, gui_panels.classname as classname from users " +
		"inner join gui_permissions on users.id = gui_permissions.id_user " +
		"inner join gui_panels on gui_permissions.id_panel = gui_panels.id " +
		"where users.id = ?" );

		selectAllPermissions = connection.prepareStatement( "select messages.label as permission, permissions.id as id from permissions " +
		"inner join keys on permissions.id_key = keys.id " + 
		"inner join messages on messages.id_key = keys.id " +
		"where messages.id_lang = ?" );

		String groupQuery = "select messages.label as name, groups.id as id from groups " +
		"inner join keys on groups.id_key = keys.id " + 
		"inner join messages on messages.id_key = keys.id " + 
		"where messages.id_lang = ?";
		
		selectAllGroups = connection.prepareStatement( groupQuery );

		// The key condition is appended after the language condition, so parameter 1 is the
		// language id and parameter 2 is the key.
		getGroupByKey = connection.prepareStatement( groupQuery + " and keys.label = ?" );

		
		selectGroupsForUser = connection.prepareStatement( "select messages.label as name, groups.id as id from keys " +
		"inner join groups on groups.id_key = keys.id " + 
		"inner join users_groups on groups.id = users_groups.id_group " + 
		"inner join users on users_groups.id_user = users.id " +
		"inner join messages on messages.id_key = keys.id " + 
		"where users.id = ? and messages.id_lang = ?" );

		addUserToGroup = connection.prepareStatement( "insert into users_groups (id_user, id_group) values (?, ?)" );
		removeUserFromAllGroups = connection.prepareStatement( "delete from users_groups where id_user = ?" );

		// Same SQL as selectUserByLogin, kept as a separate statement for selectIdUserByLoginName.
		selectUserByLoginName = connection.prepareStatement( "select * from users where login = ? and status = 1" );

		selectPanelNameById = connection.prepareStatement( "select messages.label as name, gui_panels.id as id from gui_panels " + 
							"inner join keys on gui_panels.id_key = keys.id " + 
							"inner join messages on messages.id_key = keys.id " + 
							"where gui_panels.id = ? and messages.id_lang = ?" );

		selectPermissionsNameById = connection.prepareStatement( "select messages.label as name, permissions.id as id from permissions " + 
							"inner join keys on permissions.id_key = keys.id " +
							"inner join messages on messages.id_key = keys.id " + 
							"where permissions.id = ? and messages.id_lang = ?" );
							

	}
	
  	/**
  	 * Binds values in the order of the insert's column list, storing virtual as 1 or 0. The
  	 * generated id is not returned.
  	 */
  	public void addUser( User user ) throws SQLException
	{
		addUser.setString( 1, user.getName() );
		addUser.setString( 2, user.getPassword() );
		addUser.setString( 3, user.getLogin() );
		addUser.setInt( 4, user.getLanguage() );
		addUser.setString( 5, user.getCodAutentificare() );
		addUser.setString( 6, user.getCodUnic() );
		addUser.setInt( 7, user.isVirtual() ? 1 : 0 );
		
		addUser.execute();
	}

	/**
	 * Returns null when no row matches. There is no status filter, so soft-deleted users are
	 * returned too.
	 */
	public User getUserById( int userId ) throws SQLException
	{
		User result = null;

		selectUserById.setInt( 1, userId );
		ResultSet rs = selectUserById.executeQuery();
		if( rs.next() )
		{
			result = getUserFromResultSet( rs );
		}
		rs.close();
		
		return result;
	}
	
	/**
	 * Needs the columns id, login, password, name, id_language, cod_autentificare, cod_unic and
	 * virtual. virtual becomes true only for the value 1; 0 or any other number gives false.
	 */
	public static User getUserFromResultSet( ResultSet rs ) throws SQLException
	{
		return new User( 	rs.getInt( "id" ), 
									rs.getString( "login" ), 
									rs.getString( "password" ), 
									rs.getString( "name" ), 
									rs.getInt( "id_language" ), 
									rs.getString( "cod_autentificare" ), 
									rs.getString( "cod_unic" ),
									rs.getInt( "virtual" ) == 1 );
	}

	/**
	 * Returns the first active user with that login, or null when none exists.
	 */
	public User getUserByLogin( String userName ) throws SQLException
	{
		User result = null;

		selectUserByLogin.setString( 1, userName );

		ResultSet rs = selectUserByLogin.executeQuery();
		if( rs.next() )
		{
			result = getUserFromResultSet( rs );
		}
		rs.close();
		
		return result;
	}

	/**
	 * The user id is the where key, in parameter 7. The virtual flag and status are not changed by
	 * an update.
	 */
	public void updateUser( User user ) throws SQLException
	{
		updateUser.setString( 1, user.getPassword() );
		updateUser.setInt( 2, user.getLanguage() );
		updateUser.setString( 3, user.getLogin() );
		updateUser.setString( 4, user.getName() );
		updateUser.setString( 5, user.getCodAutentificare() );
		updateUser.setString( 6, user.getCodUnic() );
		updateUser.setInt( 7, user.getId() );
		
		updateUser.execute();
	}

	/**
	 * With virtual set to -1 the condition reads "virtual = -1 or -1 = -1", so all active users
	 * are returned. With 0 or 1 only that kind is returned.
	 */
	public Vector getAllUsers( int virtual ) throws SQLException
	{
		Vector result = new Vector();
		
		selectAllUsers.setInt( 1, virtual );
		selectAllUsers.setInt( 2, virtual );
		
		ResultSet rs = selectAllUsers.executeQuery();
		while( rs.next() )
		{
			User u = getUserFromResultSet( rs );
			result.add( u );
		}
		rs.close();

		return result;
	}

	/**
	 * Returns -1 when no active user has that login.
	 */
	public int selectIdUserByLoginName( String loginName ) throws SQLException
	{
		int id = -1;
		selectUserByLoginName.setString( 1, loginName );
		ResultSet rs = selectUserByLoginName.executeQuery();

		if( rs.next() )
		{
			id = rs.getInt( "id" );
		}
		rs.close();
		
		return id;
	}

	public void deleteUser(User user) throws SQLException
	{
		deleteUser.setInt( 1, user.getId() );
		deleteUser.execute();
	}

	/**
	 * Active members of the group with that id, ordered by login; an empty vector when there are
	 * none.
	 */
	public Vector getUsersByGroupId(int idGroup) throws SQLException
	{
		Vector result = new Vector();

		selectUsersByGroupId.setInt( 1, idGroup );		
		ResultSet rs = selectUsersByGroupId.executeQuery();

		while( rs.next() )
		{
			User u = getUserFromResultSet( rs );
			result.add( u );
		}
		rs.close();

		return result;
	}

	/**
	 * Active members of groups whose key label matches the given like pattern, ordered by login.
	 */
	public Vector<User> getUsersInGroup(String groupKey) throws SQLException
	{
		Vector result = new Vector();

		selectUsersInGroup.setString( 1, groupKey );
		ResultSet rs = selectUsersInGroup.executeQuery();

		while( rs.next() )
		{
			User u = getUserFromResultSet( rs );
			result.add( u );
		}
		rs.close();

		return result;
	}

	/**
	 * Lists child panels of idPanel that the user holds at least one permission on, with flags set
	 * from the permission keys. For example, keys permissions_view and permissions_edit set view
	 * and edit only. A child with no gui_permissions rows for the user is left out.
	 */
	public Collection getChildrenForPanel(int idPanel, int idUser, int idLanguage) throws SQLException
	{
		Vector result = new Vector();

		selectChildrenForPanel.setInt( 1, idPanel );
		selectChildrenForPanel.setInt( 2, idLanguage );

		ResultSet rs = selectChildrenForPanel.executeQuery();
		while( rs.next() )
		{
			GuiPanel panel = getPanelFromResultSet( rs );
			
			// The permission lookup runs on a different statement from the outer query.
			// Re-executing it each pass closes only its own previous result, which keeps rs open.
			selectPermissionsForPanelAndUser.setInt( 1, panel.getId() );	
			selectPermissionsForPanelAndUser.setInt( 2, idUser );				
			selectPermissionsForPanelAndUser.setInt( 3, idLanguage );				
			
			ResultSet permRs = selectPermissionsForPanelAndUser.executeQuery();

			boolean anyPerm = false;
			
			while( permRs.next() )
			{
				anyPerm = true;
				String key = permRs.getString( "permission_key" );

				// The permission key labels are compared to these fixed strings, so a flag is set
				// only when the key is exactly one of them; other keys still count toward anyPerm.
				if( key.equals( "permissions_add" ) )
				{
					panel.setAdd( true );
				}
				
				if( key.equals( "permissions_remove" ) )
				{
					panel.setRemove( true );
				}
			
				if( key.equals( "permissions_edit" ) )
				{
					panel.setEdit( true );
				}
			
				if( key.equals( "permissions_view" ) )
				{
					panel.setView( true );
				}
			}
			permRs.close();

			// only panels the user has at least one permission on are returned
			if( anyPerm )
			{
				result.add( panel );			
			}
		}

		rs.close();
		
		return result;
	}

	/**
	 * Matches the key label exactly and returns every panel row for that key in the given
	 * language.
	 */
	public Collection getPanelsByKey( String key, int idLanguage ) throws SQLException
	{
		Vector result = new Vector();

		selectPanelByKey.setString( 1, key );
		selectPanelByKey.setInt( 2, idLanguage );

		ResultSet rs = selectPanelByKey.executeQuery();			
		while( rs.next() )
		{
			GuiPanel gp = getPanelFromResultSet( rs );
			result.add( gp );
		}
		
		rs.close();

		return result;
	}

	public Vector getAllPanels(int idLanguage) throws SQLException
	{
		Vector result = new Vector();

		selectAllPanels.setInt( 1, idLanguage );
		ResultSet rs = selectAllPanels.executeQuery();
		while( rs.next() )
		{
			GuiPanel gp = getPanelFromResultSet( rs );
			result.add( gp );
		}
		
		rs.close();
		return result;
	}

	/**
	 * Each Permission pairs the permission id with its label in the given language.
	 */
	public Collection getAllPermissions( int idLanguage ) throws SQLException
	{
		Vector result = new Vector();

		selectAllPermissions.setInt( 1, idLanguage );
		ResultSet rs = selectAllPermissions.executeQuery();

		while( rs.next() )
		{
			Permission toAdd = new Permission( rs.getInt( "id" ), rs.getString( "permission" ) );
			result.add( toAdd );
		}

		rs.close();		
		return result;
	}

	/**
	 * id_parent is selected by the queries but not read here.
	 */
	private GuiPanel getPanelFromResultSet(ResultSet rs) throws SQLException
	{
		return new GuiPanel( rs.getString( "classname" ), rs.getInt( "id" ), rs.getString( "name" ) );
	}

	public Vector getGroupsForUser( int idUser, int idLanguage ) throws SQLException
	{
		Vector result = new Vector();

		selectGroupsForUser.setInt( 1, idUser );
		selectGroupsForUser.setInt( 2, idLanguage );
		
		ResultSet rs = selectGroupsForUser.executeQuery();
		while( rs.next() )
		{
			Group toAdd = getGroupFromResultSet( rs );
			result.add( toAdd );
		}

		rs.close();
		return result;
	}

	/**
	 * Returns the first group with that exact key label in the language, or null when none
	 * matches.
	 */
	public Group getGroupByKey( int idLanguage, String key ) throws SQLException
	{
		Group result = null;

		getGroupByKey.setInt( 1, idLanguage );
		getGroupByKey.setString( 2, key );
		
		ResultSet rs = getGroupByKey.executeQuery();
		if( rs.next() )
		{
			result = getGroupFromResultSet( rs );
		}

		rs.close();

		return result;
	}
	
	public Collection getAllGroups( int idLanguage ) throws SQLException
	{
		Vector result = new Vector();

		selectAllGroups.setInt( 1, idLanguage );
		
		ResultSet rs = selectAllGroups.executeQuery();
		while( rs.next() )
		{
			Group toAdd = getGroupFromResultSet( rs );
			result.add( toAdd );
		}

		rs.close();

		return result;
	}

	/**
	 * Reads the aliased columns id and name that every group query selects.
	 */
	private Group getGroupFromResultSet(ResultSet rs) throws SQLException
	{
		return new Group( rs.getInt( "id" ), rs.getString( "name" ) );
	}

	/**
	 * Inserts one membership row. Nothing here checks for an existing identical row.
	 */
	public void addUserToGroup( int idUser, int idGroup ) throws SQLException
	{
		addUserToGroup.setInt( 1, idUser );
		addUserToGroup.setInt( 2, idGroup );
		addUserToGroup.execute();
	}

	/**
	 * Deletes every membership row of the user, whatever the group.
	 */
	public void removeUserFromAllGroups( int idUser ) throws SQLException
	{
		removeUserFromAllGroups.setInt( 1, idUser );
		removeUserFromAllGroups.execute();
	}

	/**
	 * idLanguage is used only for the label lookups. Each gui_permissions row costs two extra
	 * queries, one for the panel label and one for the permission label, and a label is null when
	 * it has no message in that language.
	 */
	public Vector getPermissionEntriesForUser( int idUser, int idLanguage ) throws SQLException
	{
		Vector result = new Vector();

		selectPermissionEntriesForUser.setInt( 1, idUser );
		
		ResultSet rs = selectPermissionEntriesForUser.executeQuery();
		while( rs.next() )
		{
			int idPanel = rs.getInt( "panel" );
			int idPermission = rs.getInt( "permission" );
			String className = rs.getString( "classname" );
			
			// Both lookups use their own statements, so the outer result set stays open during
			// them.
			String panel = getPanelLabelById( idPanel, idLanguage );
			String permission = getPermissionLabelById( idPermission, idLanguage );

			PermissionEntry pe = new PermissionEntry( panel, permission, idPanel, idPermission, className );
			result.add( pe );
		}

		rs.close();
		return result;
	}

	/**
	 * Returns null when the panel has no label in the language.
	 */
	public String getPanelLabelById( int idPanel, int idLanguage ) throws SQLException
	{
		String result = null;

		selectPanelNameById.setInt( 1, idPanel );
		selectPanelNameById.setInt( 2, idLanguage );
		
		ResultSet rs = selectPanelNameById.executeQuery();
		if( rs.next() )
		{
			result = rs.getString( "name" );
		}

		rs.close();
		
		return result;
	}

	/**
	 * Returns null when the permission has no label in the language.
	 */
	public String getPermissionLabelById( int idPermission, int idLanguage ) throws SQLException
	{
		String result = null;

		selectPermissionsNameById.setInt( 1, idPermission );
		selectPermissionsNameById.setInt( 2, idLanguage );
		
		ResultSet rs = selectPermissionsNameById.executeQuery();
		if( rs.next() )
		{
			result = rs.getString( "name" );
		}

		rs.close();		
		
		return result;
	}
	/**
	 * Deletes all of the user's panel permissions, on every panel.
	 */
	public void removeAllGuiPermissionsFromUser( int userId ) throws SQLException
	{
		removeAllGuiPermissionsFromUser.setInt( 1, userId );
		removeAllGuiPermissionsFromUser.execute();
	}

	/**
	 * Stores one user, panel and permission triple. The same triple added twice is stored twice
	 * unless the schema rejects it.
	 */
	public void addGuiPermissionToUser( int userId, int panelId, int permissionId ) throws SQLException
	{
		addGuiPermissionToUser.setInt( 1, userId );
		addGuiPermissionToUser.setInt( 2, panelId );
		addGuiPermissionToUser.setInt( 3, permissionId );
		addGuiPermissionToUser.execute();
	}

	/**
	 * Only the user id and text are bound; dateadd, which the report reads, is not supplied by
	 * this insert.
	 */
	public void addUserLog( int idUser, String text ) throws SQLException
	{
		addUserLog.setInt( 1, idUser );
		addUserLog.setString( 2, text );
		addUserLog.execute();
	}

	/**
	 * The aggregate always yields one row, so column 1 of that row holds the number of log rows.
	 */
	public int getUserLogCount() throws SQLException
	{
		ResultSet rs = getUserLogCount.executeQuery();
		rs.next();
		int res = rs.getInt( 1 );
		rs.close();
		return res;
	}

	/**
	 * Binds stop first and start second to match the placeholder order, selecting start <= dateadd
	 * < stop and ordering by dateadd. An idUser of -1 means all users. A prefix such as "login"
	 * becomes "login%", matching texts that begin with it.
	 */
	public Vector getUserLogReport( Timestamp start, Timestamp stop, int idUser, String prefix ) throws SQLException
	{
		Vector result = new Vector();

		userLogReport.setTimestamp( 1, stop );
		userLogReport.setTimestamp( 2, start );
		userLogReport.setInt( 3, idUser );
		userLogReport.setInt( 4, idUser );
		String prefixS = prefix + "%";
		userLogReport.setString( 5, prefixS );

		ResultSet rs = userLogReport.executeQuery();

		while( rs.next() )
		{
			UserLogEntry ue = new UserLogEntry();
			ue.setIdUser( rs.getInt( "id_user" ) );
			// The timestamp is turned into text with a date, time and seconds formatter before it
			// is stored in the entry.
			ue.setDateadd( Formatters.DATE_TIME_AND_SECONDS_FORMAT.format( rs.getTimestamp( "dateadd" ) ) );
			ue.setText( rs.getString( "text" ) );
			ue.setUser( rs.getString( "login" ) );

			result.add( ue );
		}
		rs.close();
		return result;
	}
}
