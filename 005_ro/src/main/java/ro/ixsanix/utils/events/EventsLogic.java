package ro.ixsanix.utils.events;

import java.sql.SQLException;
import java.sql.Timestamp;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.events.db.EventsImpl;

public class EventsLogic {
	private ConnectionPool connectionPool; 
	private static EventsLogic instance;
	
	private EventsLogic(){
		connectionPool = ConnectionPool.getInstance();
	}
	
	public synchronized static EventsLogic getInstance(){
		if (instance == null)
			instance = new EventsLogic();
		return instance;
	}
	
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

	public boolean isDayOpenNoCommit() throws SQLException {
		boolean isDayOpen = getDao().isOpen();
		return isDayOpen;
	}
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
			return;
		}
	}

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
			return;
		}
	}
	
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
	
}
