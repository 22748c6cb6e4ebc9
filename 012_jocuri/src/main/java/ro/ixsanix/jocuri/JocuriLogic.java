/*
 * Coordinates game-table operations between the GUI and JocuriDao through one shared instance, and
 * keeps one JocuriThread per running table id. Each data method gets a DAO bound to a pooled
 * connection, runs its statement, then commits and releases the connection. An SQLException is
 * logged and a fallback value is returned instead of being thrown. startMasa always puts a new
 * monitoring thread into runningThreads, recoverTable adds one only if none is registered, and
 * stopMasa (also called by deleteMasa) stops and removes it.
 */
package ro.ixsanix.jocuri;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.jocuri.db.JocuriDao;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;

public class JocuriLogic extends EventGenerator {

	/**
	 * Created lazily by getInstance; that method is synchronized, so concurrent first calls all
	 * receive the same object.
	 */
	private static JocuriLogic instance = null;
	/**
	 * Maps id+"" to the JocuriThread watching that table; lookups and removals must build the key
	 * the same way.
	 */
	private Hashtable runningThreads;
	/**
	 * Poll period for each monitoring thread: 5000 ms, i.e. 5 seconds.
	 */
	public static final long CHECK_INTERVAL = 5000;
	/**
	 * Warning window before a table's stop time: 10*60*1000 = 600000 ms, i.e. 10 minutes.
	 */
	public static final long ALERT_BEFORE = 10*60*1000;
	private ConnectionPool connectionPool = ConnectionPool.getInstance();
	
	private JocuriLogic() {
		runningThreads = new Hashtable();
	}
	
	public static synchronized JocuriLogic getInstance() {
		if (instance == null) {
			instance = new JocuriLogic();
		}
		return instance;
	}
	
	/**
	 * Loops until the pool returns a JocuriDao for the requested connection, asking the pool to
	 * build one whenever getDao yields null; synchronized, so only one caller at a time can reach
	 * the build step.
	 */
	private synchronized JocuriDao getJocuriDao() {
		JocuriDao dao = null;
		ConnectionWrapper cw = connectionPool.requestConnection();
	    while (dao == null) {
	      dao = (JocuriDao)connectionPool.getDao(JocuriDao.class, cw);
	      if (dao == null) {
	        connectionPool.buildDao(JocuriDao.class.getName(), cw);
	      }
	    }
	    return dao;
	}

	/**
	 * Returns only rows with status 1; on SQLException it returns an empty Vector, so callers
	 * never receive null.
	 */
	public Vector getMese() {
		try {
			Vector res = getJocuriDao().getTables();
			connectionPool.requestConnection().commitTransaction();
			connectionPool.releaseConnection();
			return res;
		}
		catch(SQLException e) {
			Logger.logException(this, e);
		}
		return new Vector();
	}
	
	public void closeDay() {
		
	}
	
	public void addMasa(String label) {
		try {
			getJocuriDao().addTable(label);
			connectionPool.requestConnection().commitTransaction();
			connectionPool.releaseConnection();
		}
		catch(SQLException e) {
			Logger.logException(this, e);
		}
	}
	
	/**
	 * Stops the table first, which ends its thread and resets its timing columns, and only then
	 * marks the row with status 2, which getMese excludes.
	 */
	public void deleteMasa(int id) {
		try {
			stopMasa(id);
			getJocuriDao().deleteTable(id);
			connectionPool.requestConnection().commitTransaction();
			connectionPool.releaseConnection();
		}
		catch(SQLException e) {
			Logger.logException(this, e);
		}
	}
	
	/**
	 * Stores start and duration, launches a thread that polls every CHECK_INTERVAL, and returns
	 * start+duration, e.g. start 1000000 with 1800000 (30 min) returns 2800000; returns -1 if the
	 * update throws.
	 */
	public long startMasa(int id, long duration, long start, AlertListener listener) {
		try {
			getJocuriDao().startTable(id, start, duration);
			JocuriThread jt = new JocuriThread(this, CHECK_INTERVAL, id, ALERT_BEFORE, listener);
			jt.start();
			runningThreads.put(id+"", jt);
			connectionPool.requestConnection().commitTransaction();
			connectionPool.releaseConnection();
			return start+duration;
		}
		catch(SQLException e) {
			Logger.logException(this, e);
		}
		return -1;
	}

	/**
	 * Called for tables found already running when the GUI loads; it writes nothing to the
	 * database and only attaches a monitor if none is registered, so repeated calls add no
	 * threads.
	 */
	public void recoverTable(int id, AlertListener listener) {
		JocuriThread jt = (JocuriThread) runningThreads.get(id+"");
		
		if (jt == null) {
			jt = new JocuriThread(this, CHECK_INTERVAL, id, ALERT_BEFORE, listener);
			jt.start();
			runningThreads.put(id+"", jt);
		}
	}
	
	/**
	 * The DAO adds duration to the stored durata, then the row is reread so the returned stop is
	 * start plus the new total, e.g. 30 min plus 15 gives a stop 45 min after start; -1 on
	 * SQLException.
	 */
	public long updateMasa(int id, long duration) {
		try {
			getJocuriDao().updateTable(id, duration);
			MasaJocuri mj = getMasaById(id);
			long newStop = mj.getStop();
			connectionPool.requestConnection().commitTransaction();
			connectionPool.releaseConnection();
			return newStop;
		}
		catch(SQLException e) {
			Logger.logException(this, e);
		}
		return -1;
	}
	
	/**
	 * Elapsed time from the stored start to now, formatted by DateUtils.getDiferentaIntreOre.
	 */
	public String getTimpConsumatString(int id) {
		MasaJocuri mj = getMasaById(id);
		long start = mj.getStart(), stop = System.currentTimeMillis();
		return DateUtils.getDiferentaIntreOre(start, stop);
	}

	/**
	 * Resets start and durata to -1 in the row, then ends and unregisters the thread if one
	 * exists; a table without a thread still has its row reset.
	 */
	public void stopMasa(int id) {
		try {
			getJocuriDao().stopTable(id);
			JocuriThread jt = (JocuriThread) runningThreads.get(id+"");
			if (jt != null) {
				jt.stopRunning();
				runningThreads.remove(id+"");
			}
			connectionPool.requestConnection().commitTransaction();
			connectionPool.releaseConnection();
		}
		catch(SQLException e) {
			Logger.logException(this, e);
		}
	}
	
	/**
	 * Returns null both when no row has this id and when the query throws.
	 */
	public MasaJocuri getMasaById(int id) {
		try {
			MasaJocuri mj = getJocuriDao().getTableById(id);
			connectionPool.requestConnection().commitTransaction();
			connectionPool.releaseConnection();
			return mj;
		}
		catch(SQLException e) {
			Logger.logException(this, e);
			return null;
		}
	}
}
