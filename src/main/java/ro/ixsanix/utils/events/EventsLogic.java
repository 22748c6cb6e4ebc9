/*
 * Records day open and close events and answers questions about day boundaries by running
 * EventsImpl queries on a connection from the shared ConnectionPool. Each public method gets its
 * DAO through getDao, and most of them then commit, or roll back on SQLException, and release the
 * connection before returning a logged default on failure. The methods without appId use DAO calls
 * that read across all apps, while the appId overloads limit every query to one app. Each NoCommit
 * method only runs its queries and does no commit or release, leaving both to the caller; its
 * same-named wrapper finishes the transaction.
 */
package ro.ixsanix.utils.events;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Shift;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.events.db.EventsImpl;

public class EventsLogic {
	private ConnectionPool connectionPool; 
	/**
	 * Created lazily by getInstance; that method is synchronized on the class, so two threads
	 * cannot each build an instance.
	 */
	private static EventsLogic instance;
	
	/**
	 * Takes the pool singleton once, so every DAO and commit here goes through that one pool.
	 */
	private EventsLogic(){
		connectionPool = ConnectionPool.getInstance();
	}
	
	public synchronized static EventsLogic getInstance(){
		if (instance == null)
			instance = new EventsLogic();
		return instance;
	}
	
	/**
	 * Synchronized on the singleton, so only one thread at a time requests a connection and builds
	 * its DAO. The cast relies on the pool handing back an EventsImpl for that class, and the
	 * method returns only a non-null DAO.
	 */
	private synchronized EventsImpl getDao(){
		ConnectionWrapper connectionWrapper = connectionPool.requestConnection();
		EventsImpl dao = null;
		// builds the dao for this connection until the pool can return it
		while (dao == null) {
			dao = (EventsImpl) connectionPool.getDao(EventsImpl.class, connectionWrapper);
			if (dao == null)
				connectionPool.buildDao(EventsImpl.class.getName(), connectionWrapper);
		}
		return dao;
	}

	/**
	 * Runs the check without committing; the caller must commit or roll back and release the
	 * connection.
	 */
	public boolean isDayOpenNoCommit() throws SQLException {
		return getDao().isOpen();
	}
	/**
	 * Returns false both when the day is closed and when the query fails; the finally block
	 * releases the connection in either case.
	 */
	public boolean isDayOpen() {
		boolean isDayOpen = false;
		try {
			isDayOpen = isDayOpenNoCommit();
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException rollBackSqlException) {
				Logger.logException(this, rollBackSqlException);
			}
		} finally {
			connectionPool.releaseConnection();
		}
		return isDayOpen;
	}
	
	/**
	 * Adds a CLOSE event, which carries the default app 1, only when the DAO reports the day open
	 * across all apps; the commit runs even when no event was added.
	 */
	public void closeDay() {
		try {
			if (getDao().isOpen()) {
				Event event = new Event(Event.CLOSE);
				getDao().add(event);
			}
			connectionPool.requestConnection().commitTransaction();
			connectionPool.releaseConnection();
			return;
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException rollBackSqlException) {
				Logger.logException(this, rollBackSqlException);
			}
			connectionPool.releaseConnection();
			return;
		}
	}

	/**
	 * Logs and returns false on a database error, the same value a day that is still open gives.
	 */
	public boolean isClosed() {
		try {
			boolean isClosed = getDao().isClosed();
			connectionPool.requestConnection().commitTransaction();
			connectionPool.releaseConnection();
			return isClosed;
		} catch (SQLException e) {
			Logger.logException(this, e);
			return false;
		}
	}
	/**
	 * Adds an OPEN event for app 1 only when no day is open across all apps; with no events at all
	 * isClosed is true, so the first call records the first open.
	 */
	public void openDay() {
		try {
			if (getDao().isClosed()) {
				Event event = new Event(Event.OPEN);
				getDao().add(event);
			}
			connectionPool.requestConnection().commitTransaction();
			connectionPool.releaseConnection();
			return;
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException rollBackSqlException) {
				Logger.logException(this, rollBackSqlException);
			}
			connectionPool.releaseConnection();
			return;
		}
	}
	
	/**
	 * Returns the earliest close strictly after the timestamp across all apps, or null when none
	 * follows or the query fails.
	 */
	public Timestamp getCloseDateForTimestamp(Timestamp timestamp){
		try {
			Timestamp closeDate = getDao().getCloseDateForTimestamp(timestamp);
			connectionPool.requestConnection().commitTransaction();
			connectionPool.releaseConnection();
			return closeDate;
		} catch (SQLException e) {
			Logger.logException(this, e);
			return null;
		}
	}

	/**
	 * Starts from DateUtils.getStartOfDays() so that value is returned when the query throws; a
	 * query that finds no open returns null instead and replaces it. The commit in finally runs
	 * after a failed query too.
	 */
	public Timestamp getLastOpenDate() {
		Timestamp lastOpenDate = DateUtils.getStartOfDays();
		
		try {
			lastOpenDate = getLastOpenDateNoCommit();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		
		return lastOpenDate;
	}
	
	public Timestamp getLastOpenDateNoCommit() throws SQLException {
		Timestamp lastOpenDate;
		lastOpenDate = getDao().getLastOpenDate();
		return lastOpenDate;
	}

	/**
	 * Returns the latest open strictly before dayStart, falling back to the first open ever
	 * recorded. Example: with opens at 08:00 and 20:00, dayStart 12:00 gives 08:00, and dayStart
	 * 07:00 finds none before it and also gives 08:00. It is null when there are no opens or the
	 * query fails.
	 */
	public Timestamp getStartForDay(Timestamp dayStart) {
		Timestamp start = null;
		
		try {
			start = getDao().getOpenDateForTimestamp(dayStart);
			if (start == null){
				start = getDao().getFirstDayOpen();
			}
			connectionPool.requestConnection().commitTransaction();
			connectionPool.releaseConnection();
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
		
		return start;
	}

	/**
	 * Returns the earliest close strictly after dayStart, or the current time when the day has not
	 * closed yet; it is null only when the query throws.
	 */
	public Timestamp getStopForDay(Timestamp dayStart) {
		Timestamp stop = null;
		
		try {
			stop = getDao().getCloseDateForTimestamp(dayStart);
			if (stop == null){
				stop = new Timestamp(System.currentTimeMillis());
			}
			connectionPool.requestConnection().commitTransaction();
			connectionPool.releaseConnection();
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
		
		return stop;
	}
	
	// ---- per aplicatie (appId: 1 = ziua restaurantului, 2 = ziua hoteliera) ----

	public boolean isDayOpenNoCommit(int appId) throws SQLException {
		return getDao().isOpen(appId);
	}

	/**
	 * Returns false both when the app's day is closed and when the query fails, in which case the
	 * transaction is rolled back first.
	 */
	public boolean isDayOpen(int appId) {
		boolean isDayOpen = false;
		try {
			isDayOpen = isDayOpenNoCommit(appId);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException rollBackSqlException) {
				Logger.logException(this, rollBackSqlException);
			}
		} finally {
			connectionPool.releaseConnection();
		}
		return isDayOpen;
	}

	/**
	 * Adds a close event only if the day of this app is open.
	 */
	public void closeDayNoCommit(int appId) throws SQLException {
		if (getDao().isOpen(appId)) {
			getDao().add(new Event(Event.CLOSE, appId));
		}
	}

	/**
	 * Commits only when closeDayNoCommit completes; on SQLException any insert it made is rolled
	 * back. The connection is released either way.
	 */
	public void closeDay(int appId) {
		try {
			closeDayNoCommit(appId);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException rollBackSqlException) {
				Logger.logException(this, rollBackSqlException);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Adds an open event only if the day of this app is closed.
	 */
	public void openDayNoCommit(int appId) throws SQLException {
		if (getDao().isClosed(appId)) {
			getDao().add(new Event(Event.OPEN, appId));
		}
	}

	/**
	 * Same transaction handling as closeDay(int), around openDayNoCommit.
	 */
	public void openDay(int appId) {
		try {
			openDayNoCommit(appId);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException rollBackSqlException) {
				Logger.logException(this, rollBackSqlException);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	public Timestamp getLastOpenDateNoCommit(int appId) throws SQLException {
		return getDao().getLastOpenDate(appId);
	}

	/**
	 * Falls back to DateUtils.getStartOfDays() only when the query throws; an app with no open
	 * yields null.
	 */
	public Timestamp getLastOpenDate(int appId) {
		Timestamp lastOpenDate = DateUtils.getStartOfDays();
		try {
			lastOpenDate = getLastOpenDateNoCommit(appId);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return lastOpenDate;
	}

	/**
	 * The open before dayStart for this app, or its first open when there is none before.
	 */
	public Timestamp getStartForDayNoCommit(Timestamp dayStart, int appId) throws SQLException {
		Timestamp start = getDao().getOpenDateForTimestamp(dayStart, appId);
		if (start == null) {
			start = getDao().getFirstDayOpen(appId);
		}
		return start;
	}

	/**
	 * Null when the app has no open at all or the query fails; the connection is released either
	 * way.
	 */
	public Timestamp getStartForDay(Timestamp dayStart, int appId) {
		Timestamp start = null;
		try {
			start = getStartForDayNoCommit(dayStart, appId);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			connectionPool.releaseConnection();
		}
		return start;
	}

	/**
	 * The close after dayStart for this app, or now when the day is still open.
	 */
	public Timestamp getStopForDayNoCommit(Timestamp dayStart, int appId) throws SQLException {
		Timestamp stop = getDao().getCloseDateForTimestamp(dayStart, appId);
		if (stop == null) {
			stop = new Timestamp(System.currentTimeMillis());
		}
		return stop;
	}

	/**
	 * Null only when the query throws; otherwise a close time or the current time.
	 */
	public Timestamp getStopForDay(Timestamp dayStart, int appId) {
		Timestamp stop = null;
		try {
			stop = getStopForDayNoCommit(dayStart, appId);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			connectionPool.releaseConnection();
		}
		return stop;
	}

	/**
	 * The returned Vector is computed before finally commits and releases; a query failure yields
	 * an empty Vector, and a commit failure is only logged and leaves the result unchanged.
	 */
	public Vector<Shift> getShifts(int appId) {
		try {
			return getDao().getShifts(appId);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Vector<Shift>();
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
	}

}
