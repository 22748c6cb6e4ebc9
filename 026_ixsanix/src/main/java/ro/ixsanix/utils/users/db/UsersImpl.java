/*
 * Reads and writes users, groups, GUI panels, permissions and the user action log through prepared
 * statements built once on the connection given to the constructor. Each lookup binds its
 * parameters, runs its statement, and turns each row into an object with getUserFromResultSet,
 * createGroup or createGuiPanel, usually collected in a Vector. Display names come from joining an
 * item's key to messages filtered by a language id, so items without a message in that language
 * are left out. Users are soft-deleted by setting status 2, and every user lookup except
 * getUserById returns only status 1 rows. The statements are shared fields, so each call rebinds
 * all their parameters before executing.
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

public class UsersImpl implements DaoInterface {
	/**
	 * Each statement is prepared once in buildPreparedStatements and reused by its method;
	 * parameters bound by one call stay in place until the next call sets them again.
	 */
	private PreparedStatement getAllUsersStmt,  getUserByIdStmt, getUserByLoginStmt,
	                          updateUserStmt, insertUserStmt, deleteUserStmt,
	                          getUsersInGroupStmt ,
	                          getUsersByGroupIdStmt, getChildrenPanelsStmt, getPanelsByKeyStmt,
	                          getAllPanelsStmt, getPanelPermissionsStmt;
	private PreparedStatement getPermissionEntriesStmt, getAllPermissionsStmt,
	    getGroupsForUserStmt, getAllGroupsStmt, addUserToGroupStmt, removeUserFromGroupsStmt,
		selectUserIdByLoginStmt, 
		getPanelLabelStmt, getPermissionLabelStmt, removeGuiPermissionsStmt, addGuiPermissionStmt,
		addUserLogStmt, getUserLogReportStmt, getGroupByKeyStmt, getUserLogCountStmt, deleteUserLogStmt;

	/**
	 * Every prepared statement is created on this connection; getInferiorGroupsForGroups does not
	 * use it.
	 */
	private Connection connection;

	public Connection getConnection() {
		return connection;
	}

	/**
	 * The statements are prepared right away, so a connection that cannot prepare them makes
	 * construction fail with SQLException.
	 */
	public UsersImpl(Connection connection) throws SQLException {
		this.connection = connection;
		buildPreparedStatements();
	}
	
	/**
	 * Returns the groups whose parent is any of the given groups, one level down, named in the
	 * given language. The id list is written into the SQL text: for groups with ids 3 and 7 and
	 * language 2 the condition becomes id_parent in (3, 7) and messages.id_lang = 2. It runs on
	 * the first connection from DatabaseManager rather than this object's connection, and prints
	 * the SQL and logs the result.
	 */
	public Vector getInferiorGroupsForGroups(Vector groups, int languageId) throws SQLException {
		Vector result = new Vector();
		String s = "select messages.label as name, groups.id as id" +
		" from keys inner join groups on groups.id_key = keys.id" + 
		" inner join messages on messages.id_key = keys.id " + 
		"where id_parent in (";
		Iterator iterator = groups.iterator();
		while(iterator.hasNext()){
			Group group = (Group) iterator.next();
			s += group.getId();
			if(iterator.hasNext()){
				s += ", ";
			}
		}
		s += ") and messages.id_lang = " + languageId;
		System.out.println("s: " + s);
		ResultSet rs  = SqlUtils.executeQuery(s, DatabaseManager.getInstance().getFirstConnection());
		while(rs.next())
			result.add(createGroup(rs));
		rs.close();
		Logger.logInfo(this, result.toString());
		return result;
	}
	
	/**
	 * Empties the whole user_log table regardless of user or date, so getUserLogCount then returns
	 * 0.
	 */
	public void deleteUserLog() throws SQLException {
		deleteUserLogStmt.execute();
	}

	/**
	 * Every query method depends on these fields, so this must run before any of them, as the
	 * constructor ensures. The panel, permission-label and group-name queries take their names
	 * from messages joined through keys, so each binds a language id.
	 */
	public void buildPreparedStatements() throws SQLException {
		// sters log-Ul
		deleteUserLogStmt = connection.prepareStatement("delete from user_log");

		// nr. inregistrari user_log
		getUserLogCountStmt = connection.prepareStatement("select count(id) from user_log");
		
		// adaugare in log
		addUserLogStmt = connection.prepareStatement("insert into user_log ( id_user, text ) values ( ?, ? )");

		// log
		getUserLogReportStmt = connection.prepareStatement("select user_log.*, users.login from user_log inner join users on user_log.id_user = users.id " +
				" where dateadd < ? and dateadd >= ? and ( id_user = ? or ? = -1 ) and text like ? order by dateadd");

		// privilegii gui noi
		removeGuiPermissionsStmt = connection.prepareStatement("delete from gui_permissions where id_user = ?");
		// Holds one row per user, panel and permission; getChildrenForPanel and
		// getPermissionEntriesForUser read these rows back.
		addGuiPermissionStmt = connection.prepareStatement("insert into gui_permissions (id_user, id_panel, id_permission) values (?, ?, ?)");
		
		// user dupa login
		getUserByLoginStmt = connection.prepareStatement("select * from users where login = ? and status = 1");

		// useri
		getAllUsersStmt = connection.prepareStatement("select * from users where status = 1 and (virtual = ? or ? = -1 )");
		// Unlike the other user lookups this one does not filter on status, so a soft-deleted user
		// is still found by id.
		getUserByIdStmt = connection.prepareStatement("select * from users where id = ?");
		// Neither status nor virtual is updated, so an update cannot restore a deleted user or
		// change whether it is virtual.
		updateUserStmt = connection.prepareStatement("update users set password = ?, id_language = ?, login = ?, name = ?, cod_autentificare = ?, cod_unic = ? where id= ?");
		// New users always start with status 1; the placeholder order name, password, login
		// differs from the update statement's password, language, login order.
		insertUserStmt = connection.prepareStatement("insert into users (name, password, login, id_language, cod_autentificare, cod_unic, status, virtual) values ( ? , ?, ?, ?, ?, ?, 1, ? )");
		// Deletion only sets status 2, which the status = 1 filters then exclude; group
		// memberships and GUI permission rows for the user are left in place.
		deleteUserStmt = connection.prepareStatement("update users set status = 2 where id = ?");

		// Shared select for membership queries; id and name are aliased to the users columns so
		// getUserFromResultSet reads the user's values and not those of a joined table.
		String s = "select users.id as id, users.name as name, password, login, cod_autentificare, cod_unic, id_language, is_god, virtual" +
		" from users inner join users_groups on users.id = users_groups.id_user " +
		" inner join groups on users_groups.id_group = groups.id" +
		" inner join keys on groups.id_key = keys.id";

		// Matches with like against the group's key label, not its translated name, so a caller
		// may pass SQL wildcards such as % in the name.
		getUsersInGroupStmt = connection.prepareStatement(s + " where keys.label like ? and users.status = " + 1 + " order by login");
		// Same join as above, but filtered by the group's numeric id.
		getUsersByGroupIdStmt = connection.prepareStatement(s + " where groups.id = ? and users.status = " + 1 + " order by login");

		// GuiPanels
		getChildrenPanelsStmt = connection.prepareStatement("select messages.label as name, gui_panels.id as id, classname, id_parent from gui_panels " +
        "inner join keys on gui_panels.id_key = keys.id " +
		"inner join messages on messages.id_key = keys.id " +
        "where id_parent = ? and messages.id_lang = ?");

		getPanelsByKeyStmt = connection.prepareStatement("select messages.label as name, gui_panels.id as id, classname, id_parent from gui_panels " +
        "inner join keys on gui_panels.id_key = keys.id " +
		"inner join messages on messages.id_key = keys.id " +
        "where keys.label = ? and messages.id_lang = ?");

		getAllPanelsStmt = connection.prepareStatement("select messages.label as name, gui_panels.id as id, classname, id_parent from gui_panels " +
        "inner join keys on gui_panels.id_key = keys.id " +
		"inner join messages on messages.id_key = keys.id " +
        "where messages.id_lang = ?");

		// Yields one translated label per permission the user holds on the panel;
		// getChildrenForPanel compares these labels with fixed strings.
		getPanelPermissionsStmt = connection.prepareStatement("select messages.label as permission from gui_panels " +
		"inner join gui_permissions on gui_panels.id = gui_permissions.id_panel " +
		"inner join permissions on gui_permissions.id_permission = permissions.id " +
		"inner join keys on permissions.id_key = keys.id " +
		"inner join messages on messages.id_key = keys.id " +
		"where gui_panels.id = ? and gui_permissions.id_user = ? and messages.id_lang = ?");

		// Reads raw ids only; getPermissionEntriesForUser looks up the labels separately for the
		// requested language.
		getPermissionEntriesStmt = connection.prepareStatement(
		"select gui_permissions.id_panel as panel, gui_permissions.id_permission as permission, gui_panels.classname as classname " +
		"from users inner join gui_permissions on users.id = gui_permissions.id_user " +
		"inner join gui_panels on gui_permissions.id_panel = gui_panels.id " +
		"where users.id = ?"
				);

		// groups
		getGroupsForUserStmt = connection.prepareStatement("select messages.label as name, groups.id as id from keys " +
		"inner join groups on groups.id_key = keys.id " +
		"inner join users_groups on groups.id = users_groups.id_group " + 
		"inner join users on users_groups.id_user = users.id " + 
		"inner join messages on messages.id_key = keys.id " + 
		"where users.id = ?" + 
		" and messages.id_lang = ?");
		getAllPermissionsStmt = connection.prepareStatement("select messages.label as permission, permissions.id as id from permissions " +
		"inner join keys on permissions.id_key = keys.id " + 
		"inner join messages on messages.id_key = keys.id " +
        "where messages.id_lang = ?");

		// Base group query reused by two statements; the key condition is appended after the
		// language placeholder, so in getGroupByKeyStmt parameter 1 is the language and parameter
		// 2 the key.
		s = "select messages.label as name, groups.id as id from groups inner join keys on groups.id_key = keys.id " +
		"inner join messages on messages.id_key = keys.id " + 
        "where messages.id_lang = ?"	;

		getAllGroupsStmt = connection.prepareStatement(s);

		getGroupByKeyStmt = connection.prepareStatement(s + " and keys.label = ?");

		addUserToGroupStmt = connection.prepareStatement("insert into users_groups (id_user, id_group) values (?, ?)");

		removeUserFromGroupsStmt = connection.prepareStatement("delete from users_groups where id_user = ?");
		// Same SQL as getUserByLoginStmt, kept as a separate statement for
		// selectIdUserByLoginName.
		selectUserIdByLoginStmt = connection.prepareStatement("select * from users where login = ? and status = 1");
		getPanelLabelStmt = connection.prepareStatement("select messages.label as name, gui_panels.id as id from gui_panels inner join keys on gui_panels.id_key = keys.id " +
		"inner join messages on messages.id_key = keys.id " +
        "where gui_panels.id = ? and messages.id_lang = ?");
		getPermissionLabelStmt = connection.prepareStatement("select messages.label as name, permissions.id as id from permissions inner join keys on permissions.id_key = keys.id " +
		"inner join messages on messages.id_key = keys.id " +
        "where permissions.id = ? and messages.id_lang = ?");

	}

	/**
	 * Stores isVirtual as 1 or 0; the generated id is not read back, so the passed User keeps
	 * whatever id it had.
	 */
	public void addUser(User user) throws SQLException {
		insertUserStmt.setString(1, user.getName());
		insertUserStmt.setString(2, user.getPassword());
		insertUserStmt.setString(3, user.getLogin());
		insertUserStmt.setInt(4, user.getLanguage());
		insertUserStmt.setString(5, user.getCodAutentificare());
		insertUserStmt.setString(6, user.getCodUnic());
		insertUserStmt.setInt(7, user.isVirtual() ? 1 : 0);
		insertUserStmt.execute();
	}

	/**
	 * Returns null when no row has that id.
	 */
	public User getUserById(int id) throws SQLException {
		User user = null;
		getUserByIdStmt.setInt(1, id);
		ResultSet rs = getUserByIdStmt.executeQuery();
		if (rs.next()) {
			user = getUserFromResultSet(rs);
		}
		rs.close();
		return user;
	}

	/**
	 * The row must carry the columns id, login, password, name, id_language, cod_autentificare,
	 * cod_unic and virtual; only a virtual value of exactly 1 gives true.
	 */
	public static User getUserFromResultSet(ResultSet rs) throws SQLException {
		User user = new User(
		                     rs.getInt("id"),
		                     rs.getString("login"),
		                     rs.getString("password"),
		                     rs.getString("name"),
		                     rs.getInt("id_language"),
		                     rs.getString("cod_autentificare"),
		                     rs.getString("cod_unic"),
		                     rs.getInt("virtual") == 1
		);
		return user;
	}

	/**
	 * Returns null when no user with status 1 has that login.
	 */
	public User getUserByLogin(String login) throws SQLException {
		User user = null;
		getUserByLoginStmt.setString(1, login);
		ResultSet rs = getUserByLoginStmt.executeQuery();
		if (rs.next()) {
			user = getUserFromResultSet(rs);
		}
		rs.close();
		return user;
	}

	public void updateUser(User user) throws SQLException {
		updateUserStmt.setString(1, user.getPassword());
		updateUserStmt.setInt(2, user.getLanguage());
		updateUserStmt.setString(3, user.getLogin());
		updateUserStmt.setString(4, user.getName());
		updateUserStmt.setString(5, user.getCodAutentificare());
		updateUserStmt.setString(6, user.getCodUnic());
		updateUserStmt.setInt(7, user.getId());
		updateUserStmt.execute();
	}

	/**
	 * Both placeholders get the same value: 0 or 1 selects active users with that virtual flag,
	 * while -1 makes ? = -1 true and returns every active user.
	 */
	public Vector getAllUsers(int virtual) throws SQLException {
		Vector result = new Vector();
		getAllUsersStmt.setInt(1, virtual);
		getAllUsersStmt.setInt(2, virtual);
		ResultSet rs = getAllUsersStmt.executeQuery();
		while (rs.next()) {
			result.add(getUserFromResultSet(rs));
		}
		rs.close();
		return result;
	}


	/**
	 * Returns the id of the active user with that login, or -1 when there is none; if several rows
	 * match, the first one returned wins.
	 */
	public int selectIdUserByLoginName(String searchedLoginName)
	throws SQLException {
		int recordCount = -1;
		selectUserIdByLoginStmt.setString(1, searchedLoginName);
		ResultSet rs = selectUserIdByLoginStmt.executeQuery();
		if (rs.next()) {
			recordCount = rs.getInt("id");
		}
		rs.close();
		return recordCount;
	}

	/**
	 * Only the user's id is read from the object.
	 */
	public void deleteUser(User user) throws SQLException {
		deleteUserStmt.setInt(1, user.getId());
		deleteUserStmt.execute();
	}

	/**
	 * Active members of the group with that id, ordered by login.
	 */
	public Vector getUsersByGroupId(int groupId) throws SQLException {
		Vector result = new Vector();
		getUsersByGroupIdStmt.setInt(1, groupId);
		ResultSet rs = getUsersByGroupIdStmt.executeQuery();
		while (rs.next()) {
			result.add(getUserFromResultSet(rs));
		}
		rs.close();
		return result;
	}

	public Vector getUsersInGroup(String groupName) throws SQLException {
		Vector result = new Vector();
		getUsersInGroupStmt.setString(1, groupName);
		ResultSet rs = getUsersInGroupStmt.executeQuery();
		while (rs.next()) {
			result.add(getUserFromResultSet(rs));
		}
		rs.close();
		return result;
	}

    /**
     * Lists the child panels of idParent on which the user holds at least one permission, each
     * with flags set from those permissions. For each child row a second query fetches the
     * permission labels in the same language; labels permissions_view and permissions_edit, for
     * example, set view and edit and do not touch add or remove. Panels without permission rows
     * are left out, and any other label only makes the panel appear.
     */
    public Collection getChildrenForPanel(int idParent, int userId, int languageId) throws SQLException {
    	Vector result = new Vector();
		getChildrenPanelsStmt.setInt(1, idParent);
		getChildrenPanelsStmt.setInt(2, languageId);
		ResultSet rs = getChildrenPanelsStmt.executeQuery();
		while (rs.next()) {
			GuiPanel panel = createGuiPanel(rs);
			getPanelPermissionsStmt.setInt(1, panel.getId());
			getPanelPermissionsStmt.setInt(2, userId);
			getPanelPermissionsStmt.setInt(3, languageId);
            // A different statement from the outer query, so rs stays open while rs2 is read.
            ResultSet rs2 = getPanelPermissionsStmt.executeQuery();
            boolean addPanel = false;
            while(rs2.next()){
            	addPanel = true;
            	String permission = rs2.getString("permission");

				// These are message labels in languageId, so a flag is set only when that
				// language's message is exactly this string.
				if(permission.equals("permissions_add"))
					panel.setAdd(true);

				if(permission.equals("permissions_remove"))
					panel.setRemove(true);

				if(permission.equals("permissions_edit"))
					panel.setEdit(true);

				if(permission.equals("permissions_view"))
					panel.setView(true);
            }
            rs2.close();

            if(addPanel){
            	result.add(panel);
            }
        }
        rs.close();
        return result;
    }

	/**
	 * Exact match on the key label, which can still return more than one panel.
	 */
	public Collection getPanelsByKey(String key, int languageId) throws SQLException {
        Vector result = new Vector();
        getPanelsByKeyStmt.setString(1, key);
        getPanelsByKeyStmt.setInt(2, languageId);
        ResultSet rs = getPanelsByKeyStmt.executeQuery();
        while(rs.next()){
            result.add(createGuiPanel(rs));
        }
        rs.close();
        return result;		
	}
	
	/**
	 * Only panels with a message in the given language are returned.
	 */
	public Vector getAllPanels(int languageId) throws SQLException {
        Vector result = new Vector();
        getAllPanelsStmt.setInt(1, languageId);
        ResultSet rs = getAllPanelsStmt.executeQuery();
        while(rs.next()){
            result.add(createGuiPanel(rs));
        }
        rs.close();
        return result;		
	}
	
	/**
	 * Only permissions with a message in the given language are returned, each with its id and
	 * label.
	 */
	public Collection getAllPermissions(int languageId) throws SQLException {
		Vector result = new Vector();
        getAllPermissionsStmt.setInt(1, languageId);
        ResultSet rs = getAllPermissionsStmt.executeQuery();
        while(rs.next()){
            result.add(new Permission(rs.getInt("id"), rs.getString("permission")));
        }
        rs.close();
        return result;
	}

    /**
     * Reads classname, id and name; the panel queries alias the message label as name.
     */
    private static GuiPanel createGuiPanel(ResultSet rs) throws SQLException {
        return new GuiPanel(rs.getString("classname"), rs.getInt("id"), rs.getString("name"));
    }

	/**
	 * Groups the user belongs to, named in the given language; membership rows for groups without
	 * such a message are skipped.
	 */
	public Vector getGroupsForUser(int userId, int languageId) throws SQLException {
		Vector result = new Vector();
		getGroupsForUserStmt.setInt(1, userId);
        getGroupsForUserStmt.setInt(2, languageId);
        ResultSet rs = getGroupsForUserStmt.executeQuery();
        while(rs.next()){
            result.add(createGroup(rs));
        }
        rs.close();
        return result;
	}
	
	/**
	 * Returns null when no group has that key label or it has no message in that language.
	 */
	public Group getGroupByKey(int languageId, String key) throws SQLException {
		Group result  = null;
		getGroupByKeyStmt.setInt(1, languageId);
		getGroupByKeyStmt.setString(2, key);
		ResultSet rs = getGroupByKeyStmt.executeQuery();
		if(rs.next()){
			result = createGroup(rs);
		}
		rs.close();
		return result;
	}

	public Collection getAllGroups(int languageId) throws SQLException {
		Vector result = new Vector();
		getAllGroupsStmt.setInt(1, languageId);
        ResultSet rs = getAllGroupsStmt.executeQuery();
        while(rs.next()){
            result.add(createGroup(rs));
        }
        rs.close();
        return result;
	}

    /**
     * The group queries alias messages.label as name, which is read here along with id.
     */
    private static Group createGroup(ResultSet rs) throws SQLException {
        return new Group(rs.getInt("id"),rs.getString("name"));
    }

	/**
	 * Adds a single membership row without checking for an existing one, so how a duplicate is
	 * handled is left to the database.
	 */
	public void addUserToGroup(int idUser, int idGroup) throws SQLException {
		addUserToGroupStmt.setInt(1, idUser);
        addUserToGroupStmt.setInt(2, idGroup);
        addUserToGroupStmt.execute();
	}

	/**
	 * With addUserToGroup this lets a caller replace a user's memberships: remove them all, then
	 * add each one again.
	 */
	public void removeUserFromAllGroups(int idUser) throws SQLException {
		removeUserFromGroupsStmt.setInt(1, idUser);
        removeUserFromGroupsStmt.execute();
	}

	/**
	 * Runs two more queries per permission row to fetch the panel and permission labels in
	 * languageId; either label is null when no message exists in that language, while the ids and
	 * class name are always filled.
	 */
	public Vector getPermissionEntriesForUser(int userId, int languageId) throws SQLException {
		Vector result = new Vector();
		getPermissionEntriesStmt.setInt(1, userId);
        ResultSet rs = getPermissionEntriesStmt.executeQuery();
        while(rs.next()){
            int panel = rs.getInt("panel");
			int permission = rs.getInt("permission");
			String classname = rs.getString("classname");
			String panelString = getPanelLabelById(panel, languageId);
			String permissionString = getPermissionLabelById(permission, languageId);
			result.add(new PermissionEntry(panelString, permissionString, panel, permission, classname));
        }
        rs.close();
        return result;
	}

	public String getPanelLabelById(int idPanel, int languageId) throws SQLException {
		String result = null;
		getPanelLabelStmt.setInt(1, idPanel);
		getPanelLabelStmt.setInt(2, languageId);
		ResultSet rs = getPanelLabelStmt.executeQuery();
		if(rs.next()){
			result = rs.getString("name");
		}
		rs.close();
		return result;
	}

	public String getPermissionLabelById(int idPermission, int languageId) throws SQLException {
		String result = null;
		getPermissionLabelStmt.setInt(1, idPermission);
		getPermissionLabelStmt.setInt(2, languageId);
		ResultSet rs = getPermissionLabelStmt.executeQuery();
		if(rs.next()){
			result = rs.getString("name");
		}
		rs.close();
		return result;
	}

	/**
	 * Deletes every GUI permission row of the user; with addGuiPermissionToUser it lets a caller
	 * rewrite the user's whole permission set.
	 */
	public void removeAllGuiPermissionsFromUser(int idUser) throws SQLException {
		removeGuiPermissionsStmt.setInt(1, idUser);
		removeGuiPermissionsStmt.execute();
	}

	/**
	 * Inserts one row per call, so granting several permissions on a panel takes one call for
	 * each.
	 */
	public void addGuiPermissionToUser(int idUser, int panel, int permission) throws SQLException {
		addGuiPermissionStmt.setInt(1, idUser);
		addGuiPermissionStmt.setInt(2, panel);
		addGuiPermissionStmt.setInt(3, permission);
		addGuiPermissionStmt.execute();
		
	}

	/**
	 * Only the user id and the text are inserted; dateadd is not set by this statement.
	 */
	public void addUserLog(int idUser, String user_log) throws SQLException {
		addUserLogStmt.setInt(1, idUser);
		addUserLogStmt.setString(2, user_log);
		addUserLogStmt.execute();
	}

	/**
	 * A count query yields exactly one row, which is why the result of next is not checked.
	 */
	public int getUserLogCount() throws SQLException {
		ResultSet rs = getUserLogCountStmt.executeQuery();
		rs.next();
		int result = rs.getInt(1);
		rs.close();
		return result;
	}

	/**
	 * Selects entries with dateStart <= dateadd < dateEnd, so dateEnd is bound first to match the
	 * placeholder order of the SQL. An idUser of -1 makes ? = -1 true and includes every user.
	 */
	public Vector getUserLogReport(Timestamp dateStart, Timestamp dateEnd, int idUser, String action) throws SQLException {
		Vector result = new Vector();
		getUserLogReportStmt.setTimestamp(1, dateEnd);
		getUserLogReportStmt.setTimestamp(2, dateStart);
		getUserLogReportStmt.setInt(3, idUser);
		getUserLogReportStmt.setInt(4, idUser);
		// The action is matched as a text prefix: login becomes login% for like, and a null action
		// becomes the string null%.
		action = action + "%";
		getUserLogReportStmt.setString(5, action);

		ResultSet rs = getUserLogReportStmt.executeQuery();
		while(rs.next()){
			UserLogEntry entry = new UserLogEntry();
			entry.setIdUser(rs.getInt("id_user"));
			// The timestamp is formatted with Formatters.DATE_TIME_AND_SECONDS_FORMAT, and login
			// comes from the inner join with users, so entries with no matching user row are not
			// returned.
			entry.setDateadd(Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(rs.getTimestamp("dateadd")));
			entry.setText(rs.getString("text"));
			entry.setUser(rs.getString("login"));
			result.add(entry);
		}
		rs.close();
		return result;
	}

}
