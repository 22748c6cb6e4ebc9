package ro.ixsanix.utils.events.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.events.Event;

public class EventsImpl implements DaoInterface{
	private Connection connection;
	
	private PreparedStatement
		insertStatement,
		nextCloseStatement,
		previousOpenStatement,
		lastOpenStatement,
		lastCloseStatement,
		firstOpenStatement;

	public EventsImpl(Connection connection) throws SQLException {
		this.connection = connection;
		buildPreparedStatements();
	}

	public Connection getConnection() {
		return connection;
	}
	@Override
	public void buildPreparedStatements() throws SQLException {
		insertStatement = connection.prepareStatement("insert into events ( date, type ) values ( ?, ?)");
		lastOpenStatement = connection.prepareStatement("select max(date) from events where type = " + Event.OPEN);
		lastCloseStatement = connection.prepareStatement("select max(date) from events where type = " + Event.CLOSE);
		nextCloseStatement = connection.prepareStatement("select min(date) from events where type = " + Event.CLOSE + " and date > ?");
		previousOpenStatement = connection.prepareStatement("select max(date) from events where type = " + Event.OPEN + " and date < ?");
		firstOpenStatement = connection.prepareStatement("select min(date) from events where type = " + Event.OPEN);
		
	}

	public void add(Event event) throws SQLException {
		insertStatement.setTimestamp(1, new Timestamp(event.getDate()));
		insertStatement.setInt(2, event.getType());
		insertStatement.execute();
	}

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

	public Timestamp getOpenDateForTimestamp(Timestamp timestamp) throws SQLException{
		previousOpenStatement.setTimestamp(1, timestamp);
		ResultSet rs = previousOpenStatement.executeQuery();
		Timestamp toReturn = null;
		if (rs.next())
			toReturn = rs.getTimestamp(1);
		rs.close();
		return toReturn;
	}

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
	
	public Timestamp getFirstDayOpen() throws SQLException{
		ResultSet rs = firstOpenStatement.executeQuery();
		Timestamp toReturn = null;
		if (rs.next())
			toReturn = rs.getTimestamp(1);
		rs.close();
		return toReturn;
	}
	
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
