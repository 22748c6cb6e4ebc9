/*
 * Records open and close events per application id in the events table and answers questions about
 * them. Type 0 marks an open and type 1 a close, and every query filters on app_id. The aggregate
 * lookups return a min or max date, which comes back as null when nothing matches. isOpen and
 * isClosed compare the latest open against the latest close. getShifts turns the date-ordered open
 * events into consecutive numbered Shift ranges.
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

public class EventsImpl implements DaoInterface {

    private PreparedStatement add;
    private PreparedStatement getCloseDateForTimestamp;
    private PreparedStatement getOpenDateForTimestamp;
    private PreparedStatement getLastOpenDate;
    private PreparedStatement getLastCloseDate;
    private PreparedStatement getFirstDayOpen;
    private PreparedStatement getEvents;
    private Connection conn;

    public EventsImpl(Connection conn) throws SQLException {
	this.conn = conn;
	buildPreparedStatements();
    }

    public Connection getConnection() {
	return conn;
    }

    @Override
    public void buildPreparedStatements() throws SQLException {
	add = conn.prepareStatement("insert into events ( date, type, app_id ) values ( ?, ?, ?)");
	getLastOpenDate = conn.prepareStatement("select max(date) from events where type = 0 and app_id = ?");
	getLastCloseDate = conn.prepareStatement("select max(date) from events where type = 1 and app_id = ?");
	getCloseDateForTimestamp = conn.prepareStatement("select min(date) from events where type = 1 and date > ? and app_id = ?");
	getOpenDateForTimestamp = conn.prepareStatement("select max(date) from events where type = 0 and date < ? and app_id = ?");
	getFirstDayOpen = conn.prepareStatement("select min(date) from events where type = 0 and app_id = ?");
	getEvents = conn.prepareStatement("select * from events where type = 0 and app_id = ? order by date");

    }

    public void add(Event event) throws SQLException {
	// The event's date is taken as epoch milliseconds and stored as a Timestamp.
	add.setTimestamp(1, new Timestamp(event.getDate()));
	add.setInt(2, event.getType());
	add.setInt(3, event.getAppId());
	add.execute();
    }

    /**
     * Finds the earliest close strictly after t. An aggregate query yields one row even with no
     * match, so the result is a null Timestamp when no close follows t.
     */
    public Timestamp getCloseDateForTimestamp(Timestamp t, int appId) throws SQLException {
	getCloseDateForTimestamp.setTimestamp(1, t);
	getCloseDateForTimestamp.setInt(2, appId);
	ResultSet rs = getCloseDateForTimestamp.executeQuery();
	if (rs.next()) {
	    return rs.getTimestamp(1);
	}
	rs.close();
	return null;
    }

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
     * Finds the latest open strictly before t; an open exactly at t is not counted. Returns null
     * when there is none.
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
     * An open and a close at the same instant count as not closed, since a tie gives 0 and only a
     * negative result means closed. With no opens it reports closed even if closes exist.
     */
    public boolean isClosed(int appId) throws SQLException{
        Timestamp open = getLastOpenDate(appId);
        Timestamp close = getLastCloseDate(appId);
        if(open == null){
            return true;
        }
        if(close == null){
            return false;
        }
        return compareTimestamps(open, close) < 0;
    }
    
    /**
     * Close is checked first, so having no close event gives true even when there is no open
     * either. Otherwise it returns true when the last open is at or after the last close.
     */
    public boolean isOpen(int appId) throws SQLException{
        Timestamp open = getLastOpenDate(appId);
        Timestamp close = getLastCloseDate(appId);
       
        if(close == null){
            return true;
        }
        if(open == null){
            return false;
        }
        return compareTimestamps(open, close) >= 0; 
    }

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
     * Returns -1, 0 or 1 like a comparator, ordering null before any timestamp. The callers above
     * handle nulls themselves, so from them only the time comparison runs.
     */
    private static long compareTimestamps(Timestamp open, Timestamp close){
        if(open == null){
            if(close != null){
                return -1;
            }
            return 0;
        }
        if(close == null){
            if(open != null){
                return 1;
            }
            return 0;
        }
        if(open.getTime() > close.getTime()){
            return 1;
        } else if(open.getTime() < close.getTime()){
            return -1;
        }
        return 0;
    }

    /**
     * Each shift runs from the previous open to the next one, and the first starts at epoch 0. For
     * opens at t1 and t2 the result is nr 1 from epoch to t1, nr 2 from t1 to t2, and nr 3 from t2
     * to DateUtils.advanceOneMonth(t2). With no opens only nr 1 is returned, starting at epoch.
     */
    public Vector<Shift> getShifts(int appId) throws SQLException {
	Vector<Shift> result = new Vector<Shift>();
	getEvents.setInt(1, appId);
	ResultSet rs = getEvents.executeQuery();
	Timestamp start = new Timestamp(0);
	int i = 1;
	while (rs.next()) {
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
	// The last open has no later open to end it, so its stop is derived from its own start
	// instead.
	Shift last = new Shift();
	last.setStart(start);
	last.setNr(i);

	Timestamp stop = new Timestamp(DateUtils.advanceOneMonth(start).getTime());
	last.setStop(stop);
	result.add(last);

	return result;
    }

}
