/*
 * Singleton service that wraps JocuriDao calls for masa records and runs one JocuriThread for each
 * started masa. Each database method gets a DAO bound to a pooled connection, makes one DAO call,
 * commits through the pool and releases the connection. On SQLException it logs the error and
 * returns an empty Vector, -1 or null instead of throwing. Running threads are kept in a Hashtable
 * keyed by the id as a string: startMasa and recoverTable add them, and stopMasa (also reached
 * from deleteMasa) stops and removes them. Callers receive alerts through the AlertListener they
 * pass in.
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

	private static JocuriLogic instance;
	/**
	 * Maps the id string to its running JocuriThread; Hashtable's synchronized put, get and remove
	 * let the GUI and alert threads share it.
	 */
	private Hashtable threads; 
	/**
	 * Poll period handed to each JocuriThread: 5 * 1000 = 5000 ms between checks.
	 */
	public final static long CHECK_INTERVAL = 5 * 1000;
	/**
	 * Warning window: 10 * 60 * 1000 = 600000 ms, so a warning comes once the stop time is less
	 * than ten minutes away.
	 */
	public final static long ALERT_BEFORE = 10 * 60 * 1000;
	private ConnectionPool pool = ConnectionPool.getInstance();

	private JocuriLogic() {
		this.threads = new Hashtable();
	}

	/**
	 * Creates the single instance lazily on the first call; synchronized so that concurrent first
	 * calls cannot create two.
	 */
	public synchronized static JocuriLogic getInstance() {
		if (instance == null) {
			instance = new JocuriLogic();
		}
		return instance;
	}
	
	/**
	 * Asks the pool for a JocuriDao tied to the requested connection; when none exists yet, it
	 * builds one by class name and loops until getDao returns it.
	 */
	private synchronized JocuriDao getJocuriDao() {
		ConnectionWrapper connection = pool.requestConnection();
		JocuriDao dao = null;
		while (dao == null) {
			dao = (JocuriDao)pool.getDao(JocuriDao.class, connection);
			if (dao == null) { 
				pool.buildDao(JocuriDao.class.getName(), connection); 
			}			
		}
		return dao;
	}
	
	public Vector getMese() {
		try {
			Vector result = getJocuriDao().getTables();
			pool.requestConnection().commitTransaction();
			pool.releaseConnection();
			return result;
		} catch (SQLException e) {
			Logger.logException(this, e); 
			return new Vector();
		}
	}
	
	public void closeDay() {
	}
	
	public void addMasa(String label) {
		try {
			getJocuriDao().addTable(label);
			pool.requestConnection().commitTransaction();
			pool.releaseConnection();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} 
		
	}
	
	public void deleteMasa(int id) {
		try {
			// Stopping first removes the alert thread, which would otherwise keep calling
			// getMasaById for the deleted id.
			this.stopMasa(id);
			getJocuriDao().deleteTable(id);
			pool.requestConnection().commitTransaction();
			pool.releaseConnection();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} 
	}
	
	/**
	 * Porneste masa si thread-ul de alertare.
	 * @return ora de oprire, sau -1 la eroare
	 */
	public long startMasa(int idMasa, long durataMillis, long startTime, AlertListener listener) {
		try {
			getJocuriDao().startTable(idMasa, startTime, durataMillis);
			// The thread gets this masa's id and this listener; its first check runs only after
			// CHECK_INTERVAL has passed.
			JocuriThread th = new JocuriThread(this, CHECK_INTERVAL, idMasa, ALERT_BEFORE, listener);
			th.start();
			threads.put("" + idMasa, th);
			pool.requestConnection().commitTransaction();
			pool.releaseConnection();
			// Computed here rather than read back: start 36,000,000 ms with a duration of
			// 1,800,000 ms returns 37,800,000.
			return startTime + durataMillis;
		} catch (SQLException e) {
			Logger.logException(this, e);
			return -1;
		}
	}
	
	public void recoverTable(int id, AlertListener listener) {
		// Starts a thread only when none is registered for the id, so repeated recovery never runs
		// two pollers for one masa.
		JocuriThread th = (JocuriThread)threads.get(id + ""); 
		if (th == null) {
			th = new JocuriThread(this, CHECK_INTERVAL, id, ALERT_BEFORE, listener);
			th.start();
			threads.put("" + id, th); 
		}
	}
	
	public long updateMasa(int id, long millisToAdd) {
		try {
			getJocuriDao().updateTable(id, millisToAdd);
			// The stop value is read back after the update, so it reflects the stored total and
			// not a local sum.
			MasaJocuri m = getMasaById(id);
			long stop = m.getStop();
			pool.requestConnection().commitTransaction();
			pool.releaseConnection();
			return stop;
		} catch (SQLException e) {
			Logger.logException(this, e);
			return -1;
		}
	}
	
	public String getTimpConsumatString(int id) {
		MasaJocuri mj = getMasaById(id);
		long start = mj.getStart();
		// Elapsed time runs from the stored start to the current clock, not to the planned stop.
		return DateUtils.getDiferentaIntreOre(start, System.currentTimeMillis()); 
	}
	
	public void stopMasa(int id) {
		try {
			getJocuriDao().stopTable(id);
			// When no thread is registered, the record is still stopped; only the thread removal
			// is skipped.
			JocuriThread th = (JocuriThread)threads.get("" + id);
			if (th != null) {
				th.stopRunning();
				threads.remove("" + id);
			}
			pool.requestConnection().commitTransaction();
			pool.releaseConnection();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} 
	}
	
	public MasaJocuri getMasaById(int id) {
		try {
			MasaJocuri result = getJocuriDao().getTableById(id);
			pool.requestConnection().commitTransaction();
			pool.releaseConnection();
			return result;
		} catch (SQLException e) {
			Logger.logException(this, e);
			return null;
		}
	}
	
}
