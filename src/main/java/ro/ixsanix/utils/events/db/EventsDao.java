/*
 * Reads and writes day events in an events table with tip and data columns, through statements
 * prepared once on the connection passed to the constructor. Whether the day is open or closed
 * comes from comparing the newest tip 0 date with the newest tip 1 date. Unlike EventsImpl, it has
 * no app filter and writes only the type.
 */
package ro.ixsanix.utils.events.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import ro.ixsanix.utils.events.Event;

public class EventsDao {
	private Connection connection;
	private PreparedStatement
		insertStatement,
		nextOpenStatement,
		previousCloseStatement,
		lastOpenStatement,
		lastCloseStatement;

	public EventsDao (Connection connection) throws SQLException {
		this.connection = connection;
		prepareStatements();
	}

	private void prepareStatements() throws SQLException {
		// Only the type is bound, so this insert does not write the Event's date or app.
		insertStatement = connection.prepareStatement("insert into events ( tip) values ( ?)");
		lastOpenStatement = connection.prepareStatement("select max(data) from events where tip = 0");
		lastCloseStatement = connection.prepareStatement("select max(data) from events where tip = 1");
		// Selects the earliest tip 1 date strictly after the bound time; getCloseDateForTimestamp
		// runs it.
		nextOpenStatement = connection.prepareStatement("select min(data) from events where tip = 1 and data > ?");
		// Selects the latest tip 1 date strictly before the bound time; getOpenDateForTimestamp
		// returns that value.
		previousCloseStatement = connection.prepareStatement("select max(data) from events where tip = 1 and data < ?");
	}

	public void add(Event event) throws SQLException {
		insertStatement.setInt(1, event.getType());
		insertStatement.execute();
	}

	public Timestamp getCloseDateForTimestamp(Timestamp timestamp) throws SQLException{
		nextOpenStatement.setTimestamp(1, timestamp);
		ResultSet rs = nextOpenStatement.executeQuery();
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

	public Timestamp getOpenDateForTimestamp(Timestamp timestamp) throws SQLException{
		previousCloseStatement.setTimestamp(1, timestamp);
		ResultSet rs = previousCloseStatement.executeQuery();
		Timestamp toReturn = null;
		if (rs.next())
			toReturn = rs.getTimestamp(1);
		rs.close();
		return toReturn;
	}

	/**
	 * No open means closed, and opens with no close mean open. When the last open and the last
	 * close share an instant, diff is 0 and this returns false.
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
	 * True with no close recorded, even if no open exists. Equal last instants give diff 0 and
	 * false here as well, so at that point the day counts as neither open nor closed.
	 */
	public boolean isOpen() throws SQLException{
		Timestamp lastOpenDate = getLastOpenDate();
		Timestamp lastCloseDate = getLastCloseDate();
		if (lastCloseDate == null)
			return true;
		
		if (lastOpenDate == null)
			return false;
		
		long diff = compareTimestamps(lastOpenDate, lastCloseDate);
		if (diff > 0)
			return true;
		return false;
	}
	
	/**
	 * Orders by milliseconds, returning -1, 0 or 1, with null before any non-null value; both
	 * callers exclude nulls first.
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
}
