package ro.ixsanix.utils;

import java.sql.SQLException;

import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.DatabaseManager;

/**
 * Registered with the Logger once the database is open (AbstractAppInit): when a logged
 * exception shows that the database connection was lost (SQL state class 08, connection
 * exception), the first connection and the pool connections are opened again.
 */
public class DisconnectExceptionListener implements ExceptionListener {

	public void processThrowable(Throwable t, String message, long time) {
		if (!isDisconnect(t)) {
			return;
		}
		try {
			DatabaseManager.getInstance().reconnect();
		} catch (SQLException e) {
			// not through Logger: that would come back here
			e.printStackTrace();
		}
		ConnectionPool.getInstance().reconnectAll();
	}

	private static boolean isDisconnect(Throwable t) {
		while (t != null) {
			if (t instanceof SQLException) {
				String state = ((SQLException) t).getSQLState();
				if (state != null && state.startsWith("08")) {
					return true;
				}
			}
			t = t.getCause();
		}
		return false;
	}
}
