/*
 * Serves configuration values from two sources: a local properties file under conf in the current
 * directory, and a database reached through DAOs built on the shared connection pool. A key
 * present in the file overrides the database for the typed readers. Each typed reader has a
 * NoCommit variant that does the lookup and lets SQLException propagate with the transaction still
 * open. The matching wrapper logs errors, commits and releases the pool connection in finally, and
 * returns a fallback value. Write methods commit on success and roll back on SQLException. The
 * manager flag decides whether config groups are filtered against the licensed group names.
 */
package ro.ixsanix.utils.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.LanguageProvider;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.db.ConfigDao;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.licensing.LicenseManager;
import ro.ixsanix.utils.multilanguage.db.MultilangDao;

public class Config extends EventGenerator {
	/**
	 * Created lazily by getInstance and shared for the whole process.
	 */
	private static Config instance;
	
	/**
	 * Must be set before getGuiEditableConfigs runs, because that method reads the current user
	 * language from it.
	 */
	private LanguageProvider languageProvider;

	private ConnectionPool pool;
	/**
	 * When true, getConfigGroups returns every group without the license filter.
	 */
	private boolean isManager = false;
	/**
	 * Loaded once in the constructor and never reloaded or written back, so editing the file needs
	 * a restart to take effect.
	 */
	private Properties localProperties;
	

	/**
	 * Each constant carries a prompt string, which getMessage returns unchanged.
	 */
	static public enum GlobalConfigs {
		partnerName("Introduceti numele partenerului:"),
		clientName("Introduceti numele de client:"),
		bdId("Introduceti numele bazei de date:");

		String message;

		GlobalConfigs(String message) {
			this.message = message;
		}

		public String getMessage() {
			return message;
		}
	}

	/**
	 * If local.properties is missing, it is first created with a single newline so the load that
	 * follows finds a file. An IOException is logged and then ends the application through
	 * Utils.systemExit.
	 */
	private Config() {
		try {
			localProperties = new Properties();
			File f = new File(FileUtils.getCurrentDir() + File.separator + "conf" + File.separator + "local.properties");
			if (f.exists() == false){
				FileUtils.writeTextToFile(f.getAbsolutePath(), "\n");	
			}
			FileInputStream fis = new FileInputStream(f);
			localProperties.load(fis);
		} catch (IOException e) {
			Logger.logException(this, e);
			Utils.systemExit();
		}
		pool = ConnectionPool.getInstance();
	}
	
	public LanguageProvider getLanguageProvider() {
		return languageProvider;
	}

	public void setLanguageProvider(LanguageProvider languageProvider) {
		this.languageProvider = languageProvider;
	}

	/**
	 * The method is static synchronized, so concurrent first calls still construct only one
	 * instance.
	 */
	public synchronized static Config getInstance() {
		if (instance == null) {
			instance = new Config();
		}
		return instance;
	}

	/**
	 * Requests a connection from the pool, then keeps asking the pool for a ConfigDao bound to it,
	 * asking the pool to build one whenever none is found. The loop ends only once getDao returns
	 * a non-null DAO.
	 */
	private synchronized ConfigDao getConfigDao() {
		ConnectionWrapper connection = pool.requestConnection();
		ConfigDao dao = null;

		while ( dao == null) {
			dao = (ConfigDao) pool.getDao(ConfigDao.class,connection);
			if ( dao == null) {
				pool.buildDao(ConfigDao.class.getName(), connection);
			}
		}
		return dao;
	}
	
	/**
	 * Uses the same lookup-or-build loop as getConfigDao, but for the multilanguage DAO.
	 */
	private synchronized MultilangDao getMultilangDao() {
		ConnectionWrapper connection = pool.requestConnection();
		MultilangDao dao = null;

		while ( dao == null) {
			dao = (MultilangDao) pool.getDao(MultilangDao.class,connection);
			if ( dao == null) {
				pool.buildDao(MultilangDao.class.getName(), connection);
			}
		}
		return dao;


	}
	
	/**
	 * Returns the entry for a key id in a given language, or null if the query throws. The commit
	 * and the release run in both cases.
	 */
	public ConfigEntry get(int idKey, int idLanguage) {
		try {

			return getConfigDao().get(idKey,idLanguage);

		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}

		return null;


	}

	/**
	 * Returns configuration key value as a boolean; 
	 * 0 or false means false.
	 * 1 or true means true;
	 * 
	 * @param key
	 * @return true or false
	 */
	public boolean getBooleanNoCommit(String key) throws SQLException {
		// A local value takes precedence over the database. A value rejected by
		// Validators.correctBoolean exits the application. The words true and false are compared
		// without regard to case, and 1 and 0 are also accepted. A value that passes the validator
		// but matches none of these four forms falls through to the database lookup.
		String s1 = localProperties.getProperty(key);
		if (s1 != null){
			Logger.logInfo(this, "Using local property : " + key + " value : " + s1);
			if (Validators.correctBoolean(s1) == false){
				Logger.logWarning(this, "Local property NOT A BOOLEAN !! : " + key + " value : " + s1);
				Utils.systemExit();
			}
			if (s1.equalsIgnoreCase("true") || s1.equals("1")) {
				return true;
			}
			if (s1.equalsIgnoreCase("false") || s1.equals("0")) {
				return false;
			}
		}


		return getConfigDao().getBoolean(key);

	}

	/**
	 * Returns false when the lookup throws, so false here may mean either false or a failed read.
	 */
	public boolean getBoolean(String key) {

		boolean result = false;
		try {

			result = getBooleanNoCommit(key);


		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}

		return result;

	}
	
	public String getString(String key) {
		return getString(key, null);
	}

	public String getStringNoCommit(String key) throws SQLException{
		return getStringNoCommit(key, null);
	}
	
	/**
	 * Returns an empty string on SQLException, while getStringNoCommit would propagate it. The
	 * commit and the release in finally run before either value reaches the caller.
	 */
	public String getString(String key, String defaultValue) {

			try {
				return getStringNoCommit(key, defaultValue);

			} catch (SQLException e) {
				Logger.logException(this, e);
			} finally {
				try {
					pool.requestConnection().commitTransaction();
				} catch (SQLException e) {
					Logger.logException(this, e);
				}
				pool.releaseConnection();
			}

		return "";

	}

	/**
	 * A local value is returned as-is and defaultValue is never applied to it. A null from the
	 * database is replaced by defaultValue when one is given. If the result is still null, a
	 * warning is logged and null is returned.
	 */
	public String getStringNoCommit(String key, String defaultValue) throws SQLException {
			String s1 = localProperties.getProperty(key);
			if (s1 != null){
				Logger.logInfo(this, "Using local property : " + key + " value : " + s1);
				return s1;
			}

			String result = getConfigDao().getString(key);
			if (result == null && defaultValue != null) {
				result = defaultValue;
			}
			if (result == null) {
				Logger.logWarning(this, "WARN: Nu am gasit configurarea \""+key+"\"");
			}
			return result;			
	}
	
	/**
	 * Any negative result becomes defaultValue, including the -1 that getInt returns on a database
	 * error. For example, a stored value of -5 with default 10 yields 10, so negative settings
	 * cannot be read through this overload.
	 */
	public int getInt(String key, int defaultValue) {
		int r = getInt(key);
		if (r < 0) r = defaultValue;
		return r;
	}
	
	public int getIntNoCommit(String key, int defaultValue) throws SQLException {
		int r = getIntNoCommit(key);
		if (r < 0) r = defaultValue;
		return r;
	}
	
	/**
	 * A local value must pass Validators.correctInteger, or the application exits. Otherwise it is
	 * parsed with Integer.parseInt.
	 */
	public int getIntNoCommit(String key) throws SQLException{
			String s1 = localProperties.getProperty(key);
			if (s1 != null){
				Logger.logInfo(this, "Using local property : " + key + " value : " + s1);
				if (Validators.correctInteger(s1) == false){
					Logger.logWarning(this, "Local property NOT AN INTEGER !! : " + key + " value : " + s1);
					Utils.systemExit();
				}
				return Integer.parseInt(s1);
			}
			return getConfigDao().getInt(key);
	}

	/**
	 * On SQLException this rolls back and returns -1. The finally block still runs afterwards,
	 * calling commit and releasing the connection.
	 */
	public int getInt(String key) {

			int result = 0;
			try {

				result = getIntNoCommit(key);				

			} catch (SQLException e) {
				Logger.logException(this, e);
				try {
					pool.rollBack();
				} catch (SQLException e1) {
					Logger.logException(this, e1);
				}
				return -1;
			} finally {
				try {
					pool.commit();
				} catch (SQLException e) {
					Logger.logException(this, e);
				}
				pool.releaseConnection();
			}

		return result;
	}
	
	/**
	 * A local value must pass Validators.correctDouble, or the application exits. It is parsed
	 * with Utils.parseDouble rather than Double.parseDouble.
	 */
	public double getDoubleNoCommit(String key) throws SQLException{
			String s1 = localProperties.getProperty(key);
			if (s1 != null){
				Logger.logInfo(this, "Using local property : " + key + " value : " + s1);
				if (Validators.correctDouble(s1) == false){
					Logger.logWarning(this, "Local property NOT A Double !! : " + key + " value : " + s1);
					Utils.systemExit();
				}
				return Utils.parseDouble(s1);
			}

			return getConfigDao().getDouble(key);
	}	

	/**
	 * Returns -1 when the lookup throws. That value cannot be told apart from a stored -1.
	 */
	public double getDouble(String key) {
			try {

				return getDoubleNoCommit(key);

			} catch (SQLException e) {
				Logger.logException(this, e);
			} finally {
				try {
					pool.requestConnection().commitTransaction();
				} catch (SQLException e) {
					Logger.logException(this, e);
				}
				pool.releaseConnection();
			}

		return -1;
	}

	/**
	 * Turns the ids into an SQL IN sequence and fetches the GUI-editable entries in the current
	 * user language. It sorts them by label, ignoring case, and returns an empty Vector on error.
	 */
	public Vector getGuiEditableConfigs(Vector ids, boolean ignoreGroups) {
			try {

				String insql = Utils.getSqlInSequence(ids);
				Vector configs = getConfigDao().getAllGuiEditable(languageProvider.getCurrentUserLanguage(),insql, ignoreGroups);
				Collections.sort(configs, new Comparator(){

					@Override
					public int compare(Object o1, Object o2) {
						ConfigEntry c1 = (ConfigEntry) o1;
						ConfigEntry c2 = (ConfigEntry) o2;
						return c1.getLabel().compareToIgnoreCase(c2.getLabel());
					}
					
				});
				return configs;

			} catch (SQLException e) {
				Logger.logException(this, e);
			} finally {
				try {
					pool.requestConnection().commitTransaction();
				} catch (SQLException e) {
					Logger.logException(this, e);
				}
				pool.releaseConnection();
			}


		return new Vector();
	}

	/**
	 * Updates each entry by its id and commits the whole batch once. Listeners get event 101 only
	 * after the commit succeeds. On failure the batch is rolled back, the connection is released
	 * and no event is sent.
	 */
	public void newValues(Collection col) {

			try {
				Iterator iter = col.iterator();
				while(iter.hasNext()) {
					ConfigEntry element = (ConfigEntry) iter.next();
					getConfigDao().updateConfig(element.getId(), element.getValue());
				}

				pool.requestConnection().commitTransaction();
				pool.releaseConnection();

				notifyListeners(101);

			} catch (SQLException e) {
				Logger.logException(this, e);
				try {
					pool.rollBack();
				} catch (SQLException e1) {
					Logger.logException(this, e1);
				}
				pool.releaseConnection();
			}


	}

	/**
	 * Resets the stored values to their defaults and commits. On SQLException it only logs.
	 */
	public void setDefaultValues() {
			try {
				getConfigDao().resetToDefaults();
				pool.requestConnection().commitTransaction();
				pool.releaseConnection();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
	}

	/**
	 * Splits on commas with StringTokenizer, which skips empty tokens. For example, "a,,b" yields
	 * [a, b].
	 */
	public Vector getModules(String modulesString) {

		Vector modules = new Vector();

		StringTokenizer token = new StringTokenizer(modulesString,",");
		while(token.hasMoreTokens()) {
			String module = token.nextToken();
			modules.add(module);
		}

		return modules;
	}
	
	public void updateValueNoCommit(String key, String value) throws SQLException{
		getConfigDao().updateConfig(key,value);		
	}
	
	/**
	 * getIdForKey returns -1 for an unknown key. In that case the key is added, and its id is read
	 * from the identity generated on the current pooled connection. That read must happen in the
	 * same open transaction, right after the insert. The config row is then stored with visibility
	 * 1 or 0.
	 */
	public void addConfigNoCommit(String propertyName, String defaultValue, boolean visible) throws SQLException {
		int idKey = getMultilangDao().getIdForKey(propertyName);
		if(idKey == -1) {
			getMultilangDao().addKey(propertyName);
			idKey = pool.requestConnection().getIndentityLocal();			
		}
		getConfigDao().addConfig(idKey, defaultValue, (visible ? 1:0));		
	}		
	
	/**
	 * Commits both the key insert and the config insert together, or rolls both back.
	 */
	public void addConfigCommit(String propertyName, String defaultValue, boolean visible) {
		try {
			addConfigNoCommit(propertyName, defaultValue, visible);
			pool.commit();

		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}		
	}	

	/**
	 * Rolls back the single update on SQLException. The connection is released in every case.
	 */
	public void updateValueAndCommit(String key, String value) {
			try {
				
				updateValueNoCommit(key, value);
				pool.commit();

			} catch (SQLException e) {
				Logger.logException(this, e);
				try {
					pool.rollBack();
				} catch (SQLException e1) {
					Logger.logException(this, e);
				}
			} finally {
				pool.releaseConnection();
			}
	}
	
	/**
	 * Matching is by substring: the option counts as active when the value contains it, unless it
	 * also contains "!" followed by the option. For example, with "a,!b", "a" gives true, "b"
	 * gives false and "c" gives defaultValue. A missing key or a failed lookup also gives
	 * defaultValue.
	 */
	public boolean isOptionActive(String key, String optionRequested, boolean defaultValue) {
		boolean result = defaultValue;
		
		try {
			String rs = getStringNoCommit(key);
			if (rs != null) {
				if(rs.contains(optionRequested)){
					if(rs.contains("!" + optionRequested)){
						result = false;
					}
					else {
						result = true;
					}
				}
				else {
					if(defaultValue) {
						result = true;
					}
					else {
						result = false;
					}
				}
			}
			
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}

		return result;			
	}
	

	/**
	 * For non-managers, a group is kept only when its label appears in
	 * LicenseManager.configGroups. Any failure returns an empty Vector.
	 */
	public Vector getConfigGroups() {

			try {
				Vector allGroups = getConfigDao().getConfigGroups();
				
				if (isManager == true){
					return allGroups;
				}
				
				Vector result = new Vector();
				for (int i = 0; i < allGroups.size(); i++) {
					ConfigGroup configGroup = (ConfigGroup)allGroups.elementAt(i);
					String name = configGroup.getLabel();
					if (LicenseManager.configGroups.contains(name)){
						result.add(configGroup);
					}
				}
				return result;
			} catch (SQLException e) {
				Logger.logException(this, e);
			} finally {
				try {
					pool.commit();
				} catch (SQLException e) {
					Logger.logException(this, e);
				}
				pool.releaseConnection();
			}

		return new Vector();
	}

	public boolean isManager() {
		return isManager;
	}

	public void setManager(boolean isManager) {
		this.isManager = isManager;
	}
	
	/**
	 * Inserts the group and commits, or rolls back and logs on SQLException.
	 */
	public void addConfigGroup(String name){

			try {
				getConfigDao().addConfigGroup(name);
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
				try {
					pool.rollBack();
				} catch (SQLException e1) {
					Logger.logException(this, e1);
				}
			} finally {
				pool.releaseConnection();
			}		
	}
	
	/**
	 * Returns false when the query throws, the same as when no mapping exists.
	 */
	public boolean isConfigInGroup(int idConfig, int idGroup) {
			try {
				return getConfigDao().isConfigInGroup(idConfig, idGroup);
			} catch (SQLException e) {
				Logger.logException(this, e);
			} finally {
				try {
					pool.commit();
				} catch (SQLException e) {
					Logger.logException(this, e);
				}
				pool.releaseConnection();
			}			
			
		return false;
	}
	
	/**
	 * Calls deleteMapping with group -1 before adding a mapping for each selected entry. All of
	 * this runs under one commit and is rolled back together on error.
	 */
	public void updateGroupsForConfig(int idConfig, Vector groups ) {
		
			try {
				getConfigDao().deleteMapping(idConfig, -1);

				for (int i = 0; i < groups.size(); i++) {
					GroupEntry groupEntry = (GroupEntry)groups.elementAt(i);
					if (groupEntry.isSelected()) {
						getConfigDao().addMapping(idConfig, groupEntry.getIdGroup());
					}
				}

				
				pool.commit();

			} catch (SQLException e) {
				Logger.logException(this, e);
				try {
					pool.rollBack();
				} catch (SQLException e1) {
					Logger.logException(this, e1);
				}
			} finally {
				pool.releaseConnection();
			}		
	}	
	
	/**
	 * Adds mappings only for selected entries. Unselected entries are left untouched, not removed.
	 */
	public void addGroupsForConfig(int idConfig, Vector groups ) {
		
			try {
				for (int i = 0; i < groups.size(); i++) {
					GroupEntry groupEntry = (GroupEntry)groups.elementAt(i);
					if (groupEntry.isSelected()) {
						getConfigDao().addMapping(idConfig, groupEntry.getIdGroup());
					}
				}

				
				pool.commit();

			} catch (SQLException e) {
				Logger.logException(this, e);
				try {
					pool.rollBack();
				} catch (SQLException e1) {
					Logger.logException(this, e1);
				}
			} finally {
				pool.releaseConnection();
			}		
	}		
	
	/**
	 * Here the selected entries are the ones whose mappings are deleted.
	 */
	public void removeGroupsForConfig(int idConfig, Vector groups ) {
		
			try {
				for (int i = 0; i < groups.size(); i++) {
					GroupEntry groupEntry = (GroupEntry)groups.elementAt(i);
					if (groupEntry.isSelected()) {
						getConfigDao().deleteMapping(idConfig, groupEntry.getIdGroup());
					}
				}

				
				pool.commit();

			} catch (SQLException e) {
				Logger.logException(this, e);
				try {
					pool.rollBack();
				} catch (SQLException e1) {
					Logger.logException(this, e1);
				}
			} finally {
				pool.releaseConnection();
			}		
	}		
	
	/**
	 * Builds one selector row per group returned by getConfigGroups, so the license filter
	 * applies. A row is marked selected when a mapping exists. Each isConfigInGroup call commits
	 * and releases on its own. The rows are sorted by group name, ignoring case.
	 */
	public Vector getGroupsSelectorPanelData(int idConfig) {
		Vector result = new Vector();
		Vector data = getConfigGroups();

		for (int i = 0; i < data.size(); i++) {
			ConfigGroup o = (ConfigGroup)data.elementAt(i);
			GroupEntry ge = new GroupEntry();
			ge.setIdGroup(o.getId());
			ge.setGroup(o.getLabel());
			if (Config.getInstance().isConfigInGroup(idConfig, o.getId())) {
				ge.setSelected(true);
			}
			result.add(ge);
		}

		Collections.sort(result,new Comparator(){

			@Override
			public int compare(Object o1, Object o2) {
				GroupEntry c1 = (GroupEntry) o1;
				GroupEntry c2 = (GroupEntry) o2;
				return c1.getGroup().compareToIgnoreCase(c2.getGroup());
			}});
		
		return result;
		
	}
	
	/**
	 * Reads only the local file, never the database. Returns null and logs a warning when the
	 * property is absent.
	 */
	public String getLocalProperty(String propertyName) {
		String s1 = localProperties.getProperty(propertyName);
		if (s1 != null){
			return s1;
		}	
		Logger.logWarning(this, "local.properties : Nu am gasit proprietatea \""+propertyName+"\"");
		return s1;
	}
	
    public static final String CONFIG_PANEL__ALL = "all";
    public static final String CONFIG_PANEL__ALTELE = "altele";
    public static final String CONFIG_PANEL__CLIENTI = "clienti";
    public static final String CONFIG_PANEL__CLINICA = "clinica";
    public static final String CONFIG_PANEL__CONNECTORS = "connectors";    
    public static final String CONFIG_PANEL__CONTA = "conta";
    public static final String CONFIG_PANEL__DELETE = "delete";
    public static final String CONFIG_PANEL__DEPRECATED = "deprecated";
    public static final String CONFIG_PANEL__FACTURARE = "facturare";
    public static final String CONFIG_PANEL__FINANCIAR = "financiar";
    public static final String CONFIG_PANEL__FISA_STOC = "fisastoc";
    public static final String CONFIG_PANEL__FOOD = "food";    
    public static final String CONFIG_PANEL__HOTEL = "hotel";
    public static final String CONFIG_PANEL__LIVRARI = "livrari";
    public static final String CONFIG_PANEL__MENIUPDA = "meniupda";
    public static final String CONFIG_PANEL__PRINT = "print";
    public static final String CONFIG_PANEL__SHOP = "shop";
    public static final String CONFIG_PANEL__SISTEM = "sistem";
    public static final String CONFIG_PANEL__SOCIETATE = "societate";    
    public static final String CONFIG_PANEL__STOCURI = "stocuri";
    public static final String CONFIG_PANEL__AUTO = "auto";
    public static final String CONFIG_PANEL__WELNESS = "wellness";
	
}
