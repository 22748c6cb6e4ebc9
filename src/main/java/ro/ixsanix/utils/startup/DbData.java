/*
 * Seeds the database at startup from text files under startup/: translated messages for each
 * language, configuration defaults, and table rows keyed by message keys. The constructor runs
 * these steps in a fixed order on pooled connections and commits at the end. Messages and configs
 * come first because insertInitialData looks up the ids of keys that those steps add, and it exits
 * the program when a key is missing.
 */
package ro.ixsanix.utils.startup;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.config.db.ConfigDao;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.multilanguage.Language;
import ro.ixsanix.utils.multilanguage.db.MultilangDao;
import ro.ixsanix.utils.sql.SqlUtils;

public class DbData {

	private ConnectionPool pool = ConnectionPool.getInstance();

	public DbData() throws SQLException, IOException {
		this.pool.buildDaos(ConfigDao.class.getName());
		this.pool.buildDaos(MultilangDao.class.getName());

		Config.getInstance();
		Logger.getInstance(5, "startup.log");
		this.buildMessages();
		this.buildConfigs();
		// insertInitialData does not commit the rows it writes; this final commit makes them
		// permanent.
		this.insertInitialData();
		this.pool.requestConnection().commitTransaction();
		this.pool.releaseConnection();
	}

	private synchronized ConfigDao getConfigDao() {
		ConnectionWrapper connection = this.pool.requestConnection();
		return (ConfigDao) this.pool.getDao(ConfigDao.class, connection);
	}

	private synchronized MultilangDao getMultilangDao() {
		ConnectionWrapper connection = this.pool.requestConnection();
		return (MultilangDao) this.pool.getDao(MultilangDao.class, connection);
	}

	public void insertInitialData() throws SQLException, IOException {
		File[] files = FileUtils.listFiles("startup", "db-", ".txt");
		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName();
			// A name like db-stocks.txt loses its three-character prefix and four-character
			// suffix, which leaves the table name stocks.
			String table = name.substring(3, name.length() - 4);
			System.out.println("table : " + table);
			this.processInitialDataForFile(files[i], table);
		}
	}

	/**
	 * Each non-blank line has the form key|column=value|column=value. The key is replaced by its
	 * multilang id in an id_key column, and the values are pasted into the SQL as they stand, so
	 * text values need their own quotes. For table stocks, the line k|name='x' with a key id of 7
	 * yields insert into stocks ( id_key, name ) values ( 7, 'x' ).
	 */
	private void processInitialDataForFile(File file, String tableName) throws IOException, SQLException {
		LineNumberReader in;
		String s;
		in = new LineNumberReader(new InputStreamReader(new FileInputStream(file)));
		s = null;
		while ((s = in.readLine()) != null) {
			if (s.trim().length() == 0) {
				continue;
			}
			Vector columns = new Vector();
			Vector data = new Vector();
			StringTokenizer token = new StringTokenizer(s, "|");
			String key = token.nextToken();
			// A missing key ends the program here, whereas buildMessages and buildConfigs add a
			// missing key.
			int idKey = this.getMultilangDao().getIdForKey(key);
			if (idKey == -1) {
				System.out.println("Could not find key for : " + key + " . This is a fatal error, exiting !!");
				Utils.systemExit();
			}
			columns.add(new String("id_key"));
			data.add("" + idKey);
			while (token.hasMoreTokens()) {
				String entry = token.nextToken();
				StringTokenizer token2 = new StringTokenizer(entry, "=");
				String column = token2.nextToken();
				String value = token2.nextToken();
				columns.add(column);
				data.add(value);
			}
			if (columns.size() == 0) {
				return;
			}
			String insertString = "insert into " + tableName + " (";
			for (int i = 0; i < columns.size() - 1; i++) {
				insertString += " " + (String) columns.elementAt(i) + ", ";
			}
			insertString += " " + (String) columns.elementAt(columns.size() - 1) + " ) values ( ";
			for (int i = 0; i < data.size() - 1; i++) {
				Object elem = data.elementAt(i);
				insertString += " " + (String) elem + ",";
			}
			insertString += " " + (String) data.elementAt(data.size() - 1) + " )";
			System.out.println("Inserting : " + insertString);
			SqlUtils.executeUpdate(insertString, this.pool.requestConnection().getConnection());
		}
	}

	/**
	 * For every language, reads startup/messages_<short name>.txt as key=label lines. An unknown
	 * key is created and gets its id from the connection's last identity, then the label is stored
	 * for that key and language. Each language's file is committed on its own. A read or SQL
	 * failure inside one language is logged, and the loop moves on to the next language.
	 */
	public void buildMessages() {
		try {
			Collection langs = this.getMultilangDao().getAllLanguages();
			Iterator iter = langs.iterator();
			while (iter.hasNext()) {
				Language element = (Language) iter.next();
				String lang = element.getLangShort();
				int idLang = element.getId();
				try {
					LineNumberReader in = new LineNumberReader(new InputStreamReader(
							new FileInputStream("startup/messages_" + lang + ".txt")));
					String s = null;
					while ((s = in.readLine()) != null) {
						if (s.trim().length() == 0) {
							continue;
						}
						StringTokenizer token = new StringTokenizer(s, "=");
						String key = token.nextToken();
						String label = token.nextToken();
						int idKey = this.getMultilangDao().getIdForKey(key);
						if (idKey == -1) {
							this.getMultilangDao().addKey(key);
							idKey = this.pool.requestConnection().getIndentityLocal();
						}
						this.getMultilangDao().addMessage(label, idKey, idLang);
					}
					this.pool.requestConnection().commitTransaction();
					this.pool.releaseConnection();
				}
				catch (IOException e) {
					Logger.logException(this, e);
				}
				catch (SQLException e) {
					Logger.logException(this, e);
				}
			}

		}
		catch (SQLException e) {
			Logger.logException(this, e);
		}
	}

	/**
	 * Reads startup/configs.txt as key|default|visible lines, skipping blank lines and lines
	 * starting with #. A new key gets a config with the default value and the visibility flag,
	 * while an existing config only has its value overwritten with the default. Any failure,
	 * including a non-numeric visible field, is logged and skips the remaining lines without
	 * reaching the commit.
	 */
	private void buildConfigs() {
		try {
			LineNumberReader in = new LineNumberReader(new InputStreamReader(new FileInputStream("startup/configs.txt")));
			String s = null;
			while ((s = in.readLine()) != null) {
				if (s.trim().equals("")) {
					continue;
				}
				if (s.startsWith("#")) {
					continue;
				}
				StringTokenizer token = new StringTokenizer(s, "|");
				String key = token.nextToken();
				String defaultValue = token.nextToken();
				int visible = Integer.parseInt(token.nextToken());
				int idKey = this.getMultilangDao().getIdForKey(key);
				if (idKey == -1) {
					this.getMultilangDao().addKey(key);
					idKey = this.pool.requestConnection().getIndentityLocal();
				}
				int idConfig = this.getConfigDao().getIdConfigByKeyId(idKey);
				if (idConfig == -1) {
					this.getConfigDao().addConfig(idKey, defaultValue, visible);
				} else {
					this.getConfigDao().updateConfig(idConfig, defaultValue);
				}
			}
			this.pool.requestConnection().commitTransaction();
			this.pool.releaseConnection();

		}
		catch (IOException e) {
			Logger.logException(this, e);
		}
		catch (SQLException e) {
			Logger.logException(this, e);
		} catch (NumberFormatException e) {
			Logger.logException(this, e);
		}
	}

}
