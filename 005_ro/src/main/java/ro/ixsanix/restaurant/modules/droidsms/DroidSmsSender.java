/*
 * Singleton SMS queue kept in the database. sendSms stores one row per destination, and the
 * message callbacks move a row between the TO_SEND, PENDING and DELIVERED statuses. Each public
 * operation gets a DAO bound to the current pool connection, commits on success, rolls back on
 * SQLException, and releases the connection in finally. addSmsToSendToStringBuffer lists the
 * messages still to send, one per line, using DroidSms.toString.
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
	 * messageSent sets PENDING and messageDelivered sets DELIVERED, both passing 0. messageNotSent
	 * and messageNotDelivered put the row back to TO_SEND, passing 1.
	 */
	public static final int TO_SEND = 1;
	public static final int PENDING = 2;
	public static final int DELIVERED = 3;


	/**
	 * Lazily created; the method is synchronized so concurrent first calls still build only one
	 * instance.
	 */
	public static synchronized DroidSmsSender getInstance(){
		if (instance == null ){
			instance = new DroidSmsSender();
		}
		return instance;
	}
	private static DroidSmsSender instance;

	private DroidSmsSender (){

	}

	ConnectionPool pool = ConnectionPool.getInstance();

	/**
	 * All destinations are inserted in one transaction, so a failure on any number rolls back
	 * every row added by this call. An empty collection just commits.
	 */
	public void sendSms(String text, Collection destinations) {
		Iterator iter = destinations.iterator();
		try{
			while (iter.hasNext()){
				String number = (String) iter.next();
				addSmsNoCommit(number, text);
			}
			pool.commit();
		}
		catch (SQLException e){
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		}
		finally
		{
			pool.releaseConnection();
		}

	}

	/**
	 * Does not commit or release; the caller must commit or roll back and then release the pool
	 * connection.
	 */
	public void addSmsNoCommit (String number, String text) throws SQLException{
		getDao().addSms(number, text);
	}

	/**
	 * Never returns null: a failed read yields an empty vector. Commit and release run in both
	 * cases.
	 */
	private Vector<DroidSms> getToSend(){
		try {
			return getDao().getNew();
		} catch (SQLException e) {
			Logger.logException(this, e);

			return new Vector<DroidSms>(); //never return null
		}
		finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}

	}

	private void addToStringBuffer(Vector<DroidSms> toSend, StringBuffer buffer){
		for (DroidSms droidSms : toSend) {
			buffer.append(droidSms.toString());
			buffer.append('\n');
		}
	}

	public void addSmsToSendToStringBuffer(StringBuffer buffer){
		Vector<DroidSms> toSend = getToSend();
		addToStringBuffer(toSend, buffer);
	}


	public void messageSent(int id){
		try{
			getDao().setStatus(id, PENDING, 0);
			pool.commit();
		}
		catch (SQLException e){
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		}
		finally
		{
			pool.releaseConnection();
		}

	}

	public void messageNotSent(int id){
		try{
			getDao().setStatus(id, TO_SEND, 1);
			pool.commit();
		}
		catch (SQLException e){
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		}
		finally
		{
			pool.releaseConnection();
		}

	}

	public void messageDelivered(int id){
		try{
			getDao().setStatus(id, DELIVERED, 0);
			pool.commit();
		}
		catch (SQLException e){
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		}
		finally
		{
			pool.releaseConnection();
		}
	}

	public void messageNotDelivered(int id){
		try{
			getDao().setStatus(id, TO_SEND, 1);
			pool.commit();
		}
		catch (SQLException e){
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		}
		finally
		{
			pool.releaseConnection();
		}

	}


	/**
	 * Asks the pool for a connection, then loops until the pool holds a DroidSmsDao for it,
	 * building one when none is registered yet.
	 */
	private synchronized DroidSmsDao getDao() {
		ConnectionWrapper connection = pool.requestConnection();
		DroidSmsDao dao = null;
		while (dao == null) {
			dao = (DroidSmsDao) pool.getDao(DroidSmsDao.class, connection);
			if (dao == null) {
				// the pool has no dao for this connection yet, build one and retry
				pool.buildDao(DroidSmsDao.class.getName(), connection);
			}
		}
		return dao;
	}
}
