/*
 * Queues outgoing SMS in the database and moves each message between the states TO_SEND, PENDING
 * and DELIVERED as a phone client reports back. sendSms inserts one row per number and commits
 * them together. addSmsToSendToStringBuffer lists the rows waiting to be sent as "id|number|text"
 * lines, and the four message methods each move one row to a new state. Each of these gets its DAO
 * through getDao from the shared ConnectionPool, then commits or rolls back and releases the pool
 * connection in a finally block.
 */
package ro.ixsanix.restaurant.modules.droidsms;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;

public class DroidSmsSender implements SmsSender {

	/**
	 * Codes stored in the status column; getNew selects only TO_SEND rows.
	 */
	public static final int TO_SEND = 1;
	public static final int PENDING = 2;
	public static final int DELIVERED = 3;

	ConnectionPool connectionPool = ConnectionPool.getInstance();
		
	private DroidSmsSender() {
		super();
	}
	
	private static DroidSmsSender instance;
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized DroidSmsSender getInstance() {
		if (instance == null)
			instance = new DroidSmsSender();
		return instance;
	}
	
	/**
	 * The inserts are committed once, after the loop, so an SQLException on any number leads to a
	 * rollback instead of that commit; the connection is released either way.
	 */
	public void sendSms(String text, Collection numbers) {
		Iterator iterator = numbers.iterator();
		try {
			while (iterator.hasNext()) 
				addSmsNoCommit((String) iterator.next(), text);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Neither commits nor releases; the caller must commit through connectionPool and release the
	 * connection, as sendSms does.
	 */
	public void addSmsNoCommit(String number, String text) throws SQLException {
		DroidSmsDao dao = getDao();
		dao.addSms(number, text);
	}
	
	/**
	 * Returns an empty Vector when the query fails, so the client gets an empty list instead of an
	 * error; the finally block commits even after a failed read, then releases the connection.
	 */
	private Vector fetchNewSms() {
		try {
			DroidSmsDao dao = getDao();
			return dao.getNew();
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Vector();
		} finally { 
			try {
				connectionPool.commit();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			connectionPool.releaseConnection();
		}
	}
	
	private void appendSmsList(Vector newsms, StringBuffer buffer) {
		Iterator it = newsms.iterator();
		while (it.hasNext()) {
			buffer.append(((DroidSms) it.next()).toString());
			buffer.append('\n');
		}
	}
	
	/**
	 * Appends one "id|number|text" line per message waiting to be sent, using DroidSms.toString,
	 * and appends nothing when none are waiting.
	 */
	public void addSmsToSendToStringBuffer(StringBuffer buffer) {
		Vector newsms = fetchNewSms();
		appendSmsList(newsms, buffer);
	}

	/**
	 * Marks the message PENDING with its retry count unchanged, which drops it out of getNew's
	 * results.
	 */
	public void messageSent(int id) {
		try {
			DroidSmsDao dao = getDao();
			dao.setStatus(id, PENDING, 0);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		} finally { 
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Puts the message back to TO_SEND and subtracts one retry; for example, a row with retry
	 * count 1 falls to 0 and is no longer offered by getNew.
	 */
	public void messageNotSent(int id) {
		try {
			DroidSmsDao dao = getDao();
			dao.setStatus(id, TO_SEND, 1);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		} finally { 
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Sets DELIVERED with the retry count unchanged, so the row is never fetched again.
	 */
	public void messageDelivered(int id) {
		try {
			DroidSmsDao dao = getDao();
			dao.setStatus(id, DELIVERED, 0);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		} finally { 
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Makes the same update as messageNotSent: back to TO_SEND with one retry used.
	 */
	public void messageNotDelivered(int id) {
		try {
			DroidSmsDao dao = getDao();
			dao.setStatus(id, TO_SEND, 1);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		} finally { 
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Synchronized on the sender so that DAO lookup and creation do not interleave. It loops until
	 * the pool returns a DroidSmsDao for this connection, asking the pool to build one each time
	 * the lookup gives null.
	 */
	private synchronized DroidSmsDao getDao() {
		DroidSmsDao dao = null;
		ConnectionWrapper cw = connectionPool.requestConnection();
		while(dao == null) {
			dao = (DroidSmsDao) connectionPool.getDao(DroidSmsDao.class, cw);
			if (dao == null) 
				connectionPool.buildDao(DroidSmsDao.class.getName(), cw);
		}
		return dao;
	}
	
}
