/*
 * Stores day open and close events in an events table with date, type and app_id columns, and from
 * them works out the day state, day boundaries and shifts. The constructor prepares every
 * statement once on its connection, and each method rebinds and reruns one of them. Methods
 * without an appId read rows of every app, while the appId overloads add an app_id filter. The
 * open or closed state compares the newest type 0 date with the newest type 1 date. Boundary
 * lookups use strict inequalities, so an event exactly at the given time is never returned.
 */
package ro.ixsanix.utils.events.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Shift;
import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.events.Event;

public class EventsImpl implements DaoInterface{
	private Connection connection;
	
	/**
	 * Used by the methods without an appId; apart from the insert, none of these filter on app_id.
	 */
	private PreparedStatement
		insertStatement,
		nextCloseStatement,
		previousOpenStatement,
		lastOpenStatement,
		lastCloseStatement,
		firstOpenStatement;

	// per app_id (type 0 = open, 1 = close)
	private PreparedStatement getCloseDateForTimestamp;
	private PreparedStatement getOpenDateForTimestamp;
	private PreparedStatement getLastOpenDate;
	private PreparedStatement getLastCloseDate;
	private PreparedStatement getFirstDayOpen;
	private PreparedStatement getEvents;

	public EventsImpl(Connection connection) throws SQLException {
		this.connection = connection;
		buildPreparedStatements();
	}

	public Connection getConnection() {
		return connection;
	}
	/**
	 * Runs from the constructor; calling it again prepares a new statement for each field on the
	 * same connection.
	 */
	@Override
	public void buildPreparedStatements() throws SQLException {
		insertStatement = connection.prepareStatement("insert into events ( date, type, app_id ) values ( ?, ?, ?)");
		// Event.OPEN and Event.CLOSE are joined in as fixed text, so these type values follow the
		// constants, while the per-app statements below write 0 and 1 literally.
		lastOpenStatement = connection.prepareStatement("select max(date) from events where type = " + Event.OPEN);
		lastCloseStatement = connection.prepareStatement("select max(date) from events where type = " + Event.CLOSE);
		nextCloseStatement = connection.prepareStatement("select min(date) from events where type = " + Event.CLOSE + " and date > ?");
		previousOpenStatement = connection.prepareStatement("select max(date) from events where type = " + Event.OPEN + " and date < ?");
		firstOpenStatement = connection.prepareStatement("select min(date) from events where type = " + Event.OPEN);
		getLastOpenDate = connection.prepareStatement("select max(date) from events where type = 0 and app_id = ?");
		getLastCloseDate = connection.prepareStatement("select max(date) from events where type = 1 and app_id = ?");
		getCloseDateForTimestamp = connection.prepareStatement("select min(date) from events where type = 1 and date > ? and app_id = ?");
		getOpenDateForTimestamp = connection.prepareStatement("select max(date) from events where type = 0 and date < ? and app_id = ?");
		getFirstDayOpen = connection.prepareStatement("select min(date) from events where type = 0 and app_id = ?");
		// Selects only open rows, whatever the field name suggests, in date order; getShifts
		// treats each one as a shift boundary.
		getEvents = connection.prepareStatement("select * from events where type = 0 and app_id = ? order by date");
		
	}

	/**
	 * Stores the time taken when the Event was built rather than the insert time, together with
	 * its type and app.
	 */
	public void add(Event event) throws SQLException {
		insertStatement.setTimestamp(1, new Timestamp(event.getDate()));
		insertStatement.setInt(2, event.getType());
		insertStatement.setInt(3, event.getAppId());
		insertStatement.execute();
	}

	/**
	 * Earliest close strictly after the timestamp across all apps; a NULL from min over no rows
	 * comes back as null.
	 */
	public Timestamp getCloseDateForTimestamp(Timestamp timestamp) throws SQLException{
		nextCloseStatement.setTimestamp(1, timestamp);
		ResultSet rs = nextCloseStatement.executeQuery();
		if (rs.next())
			return rs.getTimestamp(1);
		rs.close();
		return null;
	}

	public Timestamp getLastCloseDate() throws SQLException{
		ResultSet rs = lastCloseStatement.executeQuery();
		Timestamp toReturn = null;
		if (rs.next())
			toReturn = rs.getTimestamp(1);
		rs.close();
		return toReturn;
	}

	public Timestamp getLastOpenDate() throws SQLException{
		ResultSet rs = lastOpenStatement.executeQuery();
		Timestamp toReturn = null;
		if (rs.next())
			toReturn = rs.getTimestamp(1);
		rs.close();
		return toReturn;
	}

	/**
	 * Latest open strictly before the timestamp across all apps, or null when there is none.
	 */
	public Timestamp getOpenDateForTimestamp(Timestamp timestamp) throws SQLException{
		previousOpenStatement.setTimestamp(1, timestamp);
		ResultSet rs = previousOpenStatement.executeQuery();
		Timestamp toReturn = null;
		if (rs.next())
			toReturn = rs.getTimestamp(1);
		rs.close();
		return toReturn;
	}

	/**
	 * Same rule as isClosed(int) over all apps; with no events at all, both this and isOpen return
	 * true.
	 */
	public boolean isClosed() throws SQLException{
		Timestamp lastOpenDate = getLastOpenDate();
		Timestamp lastCloseDate = getLastCloseDate();
		if (lastOpenDate == null)
			return true;
		
		if (lastCloseDate == null)
			return false;
		
		long diff = compareTimestamps(lastOpenDate, lastCloseDate);
		if (diff < 0)
			return true;
		return false;
	}
	
	/**
	 * diff >= 0 lets an open and a close at the same instant count as open.
	 */
	public boolean isOpen() throws SQLException{
		Timestamp lastOpenDate = getLastOpenDate();
		Timestamp lastCloseDate = getLastCloseDate();
		
		if (lastCloseDate == null)
			return true;
		
		if (lastOpenDate == null)
			return false;
		
		long diff = compareTimestamps(lastOpenDate, lastCloseDate);
		if (diff >= 0)
			return true;
		return false;
	}
	
	/**
	 * Earliest open across all apps, or null when none exists.
	 */
	public Timestamp getFirstDayOpen() throws SQLException{
		ResultSet rs = firstOpenStatement.executeQuery();
		Timestamp toReturn = null;
		if (rs.next())
			toReturn = rs.getTimestamp(1);
		rs.close();
		return toReturn;
	}
	
	/**
	 * Returns -1, 0 or 1 by milliseconds with null before any non-null value; the callers here
	 * have already excluded nulls.
	 */
	private static long compareTimestamps(Timestamp timestamp1, Timestamp timestamp2) {
		if (timestamp1 == null)
			if (timestamp2 != null)
				return -1;
			else
				return 0;
			
		if (timestamp2 == null)
			if (timestamp1 != null)
				return 1;
			else
				return 0;
		
		if (timestamp1.getTime() > timestamp2.getTime())
			return 1;
		else 
			if (timestamp1.getTime() < timestamp2.getTime())
				return -1;
		return 0;
	}


	/**
	 * min over no rows still yields one row holding NULL, so null here means no close follows t
	 * for this app.
	 */
	public Timestamp getCloseDateForTimestamp(Timestamp t, int appId) throws SQLException {
		getCloseDateForTimestamp.setTimestamp(1, t);
		getCloseDateForTimestamp.setInt(2, appId);
		ResultSet rs = getCloseDateForTimestamp.executeQuery();
		Timestamp result = null;
		if (rs.next()) {
			result = rs.getTimestamp(1);
		}
		rs.close();
		return result;
	}

	/**
	 * Returns null when the app has no close event.
	 */
	public Timestamp getLastCloseDate(int appId) throws SQLException {
		getLastCloseDate.setInt(1, appId);
		ResultSet rs = getLastCloseDate.executeQuery();
		Timestamp result = null;
		if (rs.next()) {
			result = rs.getTimestamp(1);
		}
		rs.close();
		return result;
	}

	/**
	 * Returns null when the app has no open event.
	 */
	public Timestamp getLastOpenDate(int appId) throws SQLException {
		getLastOpenDate.setInt(1, appId);
		ResultSet rs = getLastOpenDate.executeQuery();
		Timestamp result = null;
		if (rs.next()) {
			result = rs.getTimestamp(1);
		}
		rs.close();
		return result;
	}

	/**
	 * Latest open strictly before t for this app, so an open exactly at t is not returned.
	 */
	public Timestamp getOpenDateForTimestamp(Timestamp t, int appId) throws SQLException {
		getOpenDateForTimestamp.setTimestamp(1, t);
		getOpenDateForTimestamp.setInt(2, appId);
		ResultSet rs = getOpenDateForTimestamp.executeQuery();
		Timestamp result = null;
		if (rs.next()) {
			result = rs.getTimestamp(1);
		}
		rs.close();
		return result;
	}

	/**
	 * Closed when no open is recorded, or when the last close is later than the last open. An open
	 * and a close at the same instant count as open.
	 */
	public boolean isClosed(int appId) throws SQLException {
		Timestamp open = getLastOpenDate(appId);
		Timestamp close = getLastCloseDate(appId);
		if (open == null) {
			return true;
		}
		if (close == null) {
			return false;
		}
		return compareTimestamps(open, close) < 0;
	}

	/**
	 * Open when no close is recorded, even if no open exists either. Otherwise the same as
	 * isClosed, inverted: equal instants count as open.
	 */
	public boolean isOpen(int appId) throws SQLException {
		Timestamp open = getLastOpenDate(appId);
		Timestamp close = getLastCloseDate(appId);
		if (close == null) {
			return true;
		}
		if (open == null) {
			return false;
		}
		return compareTimestamps(open, close) >= 0;
	}

	/**
	 * Earliest open of the app, or null when it has none.
	 */
	public Timestamp getFirstDayOpen(int appId) throws SQLException {
		getFirstDayOpen.setInt(1, appId);
		ResultSet rs = getFirstDayOpen.executeQuery();
		Timestamp result = null;
		if (rs.next()) {
			result = rs.getTimestamp(1);
		}
		rs.close();
		return result;
	}

	/**
	 * Each open event ends one shift and starts the next. Shifts are numbered from 1, and the
	 * first starts at epoch 0. Example: opens at t1 and t2 give shifts 1 [0, t1], 2 [t1, t2] and 3
	 * starting at t2. With no events, there is a single shift 1 starting at epoch 0.
	 */
	public Vector<Shift> getShifts(int appId) throws SQLException {
		Vector<Shift> result = new Vector<Shift>();
		getEvents.setInt(1, appId);
		ResultSet rs = getEvents.executeQuery();
		Timestamp start = new Timestamp(0);
		int i = 1;
		// Each row closes the shift begun at start and begins the next, so after the loop i is one
		// more than the number of opens read.
		while (rs.next()) {
			// Read by column name because the query selects every column.
			Timestamp t = rs.getTimestamp("date");
			Shift sf = new Shift();
			sf.setStart(start);
			sf.setStop(t);
			sf.setNr(i);
			start = t;

			result.add(sf);
			i++;
		}
		rs.close();
		// Its start is the last open read, or epoch 0 when the app has none.
		Shift last = new Shift();
		last.setStart(start);
		last.setNr(i);

		// The last shift has no closing open, so its stop is DateUtils.advanceOneMonth of its start.
		Timestamp stop = new Timestamp(DateUtils.advanceOneMonth(start).getTime());
		last.setStop(stop);
		result.add(last);

		return result;
	}
}
