/*
 * Opens an embedded Derby database, switching on Derby's built-in user authentication when the
 * first login with fixed initial credentials succeeds, and makes sure the subclass's tables exist
 * before the connection is used. The constructor stores the name and password and calls connect.
 * It then registers a JVM shutdown hook that shuts this database down. connect logs in, writes the
 * authentication properties or falls back to the caller's password, and then probes a marker table
 * through hasTables. If the probe fails, it calls the subclass's createTables up to twice before
 * ending the program.
 */
package ro.ixsanix.utils.derbyfile.DerbyPersistentFile;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.derby.client.am.DisconnectException;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.sql.SqlUtils;

public abstract class DerbyPersistentFileManager {
	protected Connection connection;
	private String password;
	private String databaseName;

	public DerbyPersistentFileManager(final String databaseName, String password) throws InstantiationException,
			IllegalAccessException, ClassNotFoundException, SQLException, DisconnectException {
		this.password = password;
		this.databaseName = databaseName;
		connect("org.apache.derby.jdbc.EmbeddedDriver", "jdbc:derby:" + databaseName + ";create=true");

		// The hook builds its own shutdown URL from databaseName and does not use the shared
		// connection field.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public final void run() {
				try {
					// Derby reports a successful database shutdown by throwing an SQLException, so
					// the empty catch is expected here.
					DriverManager.getConnection("jdbc:derby:" + databaseName + ";shutdown=true");
				} catch (SQLException exception) {
				}
			}
		});
	}

	/**
	 * Implementations must create a table named tables_inserted, because hasTables probes only
	 * that table; otherwise connect ends the program after two attempts.
	 */
	protected abstract void createTables() throws SQLException;

	private void connect(String driver, String databaseUrl) throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException, DisconnectException {
		// connect to the database
		Class.forName(driver).newInstance();
		Properties properties = new Properties();
		properties.put("user", "user1");
		properties.put("password", "user1");
		try {
			// This login succeeds only while authentication is not yet enforced, for example on a
			// new database. The property calls that follow then require the stored password and
			// deny access to every other user on later opens.
			connection = DriverManager.getConnection(databaseUrl, properties);
			// enable sql authentication
			SqlUtils.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.authentication.provider', 'BUILTIN')", connection);

			// RequireAuthentication
			SqlUtils.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.connection.requireAuthentication', 'true')", connection);

			// Set user password (single quotes escaped for the SQL literal)
			SqlUtils.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.user.user1', '"
					+ String.valueOf(password).replace("'", "''") + "')", connection);

			// Grant full access to the user
			SqlUtils.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.database.fullAccessUsers', 'user1')", connection);

			// Set default connection mode for database
			SqlUtils.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.database.defaultConnectionMode', 'noAccess')", connection);
			connection.commit();
		} catch (SQLException exception) {
			String exceptionMessage = exception.getMessage();
			// Once authentication is enforced, the initial login is refused, so it is retried with
			// the caller's password. The check relies on the message text, and any other failure
			// shows an error dialog and ends the program.
			if (exceptionMessage.contains("authentication failure")) {
				properties.put("password", password);
				connection = DriverManager.getConnection(databaseUrl, properties);
			} else {
				DialogUtils.errorDialog(GuiUtils.currentFrame, exceptionMessage, LangRoAll.eroare);
				Utils.systemExit();
			}
		}
		// With auto-commit off, each schema change and probe below is ended by an explicit commit.
		connection.setAutoCommit(false);
		int maxAttempts = 2;
		boolean hasTables = hasTables();
		// With maxAttempts at 2, a missing marker table leads to at most two createTables calls,
		// each followed by a fresh probe.
		while ((!hasTables) && (maxAttempts > 0)) {
			createTables();
			maxAttempts--;
			hasTables = hasTables();
		}
		if (!hasTables) {
			DialogUtils.errorDialog(GuiUtils.currentFrame, "Nu am putut crea tabelele pentru baza de date : " + databaseName,
					LangRoAll.eroare);
			Utils.systemExit();
		}
	}

	/**
	 * A query on the marker table succeeds only if the table exists, so a caught failure means "no
	 * tables". The commit in finally closes the transaction even when the query failed.
	 */
	private boolean hasTables() throws SQLException {
		boolean toReturn = false;
		try {
			SqlUtils.executeQuery("select * from tables_inserted", connection);
			toReturn = true;
		} catch (SQLException exception) {
		} finally {
			connection.commit();
		}
		return toReturn;
	}
}
