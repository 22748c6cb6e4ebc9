/*
 * Keeps a set of database connections, each with its own table of DAO objects built by class name,
 * and binds one connection to each calling thread. getFirstInstance must run once, after
 * DatabaseManager is set up, because new connections come from it; getInstance then returns that
 * pool. A thread calls requestConnection, works through the DAOs that getDao returns for that
 * connection, commits or rolls back, and then calls releaseConnection to hand the connection back.
 * When every connection is bound, getFreeConnection grows the pool instead of waiting.
 */
package ro.ixsanix.utils.db;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Logger;

public class ConnectionPool {

	/**
	 * Maps each ConnectionWrapper to a Hashtable from fully qualified DAO class name to DAO
	 * instance; its keys are the whole pool.
	 */
	private Hashtable allConnections;
	/**
	 * Maps each Thread to the wrapper it holds; a wrapper that appears as no value here is free.
	 */
	private Hashtable assignedConnections;

	private static ConnectionPool instance = null;
	/**
	 * Size of the initial pool. It is read whenever connections are built, so a change only takes
	 * effect before getFirstInstance or reconnectAll.
	 */
	public static int MAX_CONNECTIONS = 5;
	public static final int MAX_RETRIES = 10;

	private ConnectionPool() throws SQLException {
		boolean ok = buildAllConnections();
		if( !ok ) {
			SQLException ex = new SQLException("The connection has been terminated.");
			throw ex;
		}
	}

	/**
	 * Replaces both maps, which drops every thread binding and every DAO. It then opens up to
	 * MAX_CONNECTIONS connections and stops at the first one that fails, returning false;
	 * connections built before the failure stay in the pool.
	 */
	private boolean buildAllConnections() {
		boolean ok = true;
		allConnections = new Hashtable();
		assignedConnections = new Hashtable();
		for( int i = 0 ; i < MAX_CONNECTIONS && ok ; i++ ) {
			ConnectionWrapper cw = buildNewConnection();
			if( cw != null ) {
				allConnections.put( cw , new Hashtable() );
			} else ok = false;
		}
		return ok;
	}

	/**
	 * The class must implement DaoInterface and have a public constructor that takes one
	 * Connection. The new instance prepares its statements on that connection and is stored under
	 * className. Any checked failure is logged and leaves no DAO under that name.
	 */
	public void buildDao( String className , ConnectionWrapper cw ) {
		try {
			Object[] arguments = new Object[1];
			arguments[0] = cw.getConnection();
			Class[] c1 = { Connection.class };
			Class c2 = Class.forName( className );
			Constructor c3 = c2.getConstructor( c1 );
			DaoInterface c = (DaoInterface)c3.newInstance( arguments );
			c.buildPreparedStatements();
			Hashtable daos = (Hashtable)allConnections.get( cw );
			daos.put( className , c );
		} catch (SQLException e) {
			Logger.logException(this,e);
		} catch (InvocationTargetException e) {
			Logger.logException(this,e);
		} catch (NoSuchMethodException e) {
			Logger.logException(this,e);
		} catch (InstantiationException e) {
			Logger.logException(this,e);
		} catch (IllegalAccessException e) {
			Logger.logException(this,e);
		} catch (ClassNotFoundException e) {
			Logger.logException(this,e);
		}
	}

	/**
	 * Call this after getFirstInstance and again after reconnectAll, since both start with empty
	 * DAO tables. Connections that getFreeConnection adds later get no DAOs from this call.
	 */
	public void buildDaos( String className ) {
		Iterator i = allConnections.keySet().iterator();
		while( i.hasNext() ) {
			ConnectionWrapper cw = (ConnectionWrapper)i.next();
			buildDao( className , cw );
		}
	}

	/**
	 * Builds a fresh pool on every call and replaces the shared one; before the first call,
	 * getInstance returns null.
	 */
	public static synchronized ConnectionPool getFirstInstance() throws SQLException {
		instance = new ConnectionPool();
        return instance;
	}

	public static synchronized ConnectionPool getInstance() {
        return instance;
	}

	public synchronized boolean reconnectAll() {
		return buildAllConnections();
	}

	/**
	 * A thread that already holds a wrapper gets the same one back, so repeated calls within one
	 * unit of work share a transaction until releaseConnection.
	 */
	public synchronized ConnectionWrapper requestConnection() {
		Thread currentThread = Thread.currentThread();
		ConnectionWrapper wrapper = (ConnectionWrapper)assignedConnections.get( currentThread );
		if( wrapper == null ) {
			wrapper = getFreeConnection();
		}
	    assignedConnections.put( currentThread , wrapper );
	    wrapper.setLastUsed( DateUtils.getCurrentTimestamp() );
	    return wrapper;
	}

	/**
	 * Acts on the calling thread's connection, and binds one first if the thread holds none.
	 */
	public synchronized void rollBack() throws SQLException {
		requestConnection().rollback();
	}

	public synchronized void commit() throws SQLException {
		requestConnection().commitTransaction();
	}

	/**
	 * Only unbinds the thread. It neither commits nor rolls back, so any pending work stays on the
	 * connection for the next thread that takes it.
	 */
	public synchronized void releaseConnection() {
		Thread currentThread = Thread.currentThread();
		assignedConnections.remove( currentThread );
	}

	/**
	 * Returns null when the wrapper is not in the pool or when no DAO was built under the full
	 * name of daoClass.
	 */
	public synchronized Object getDao( Class daoClass , ConnectionWrapper connection ) {
		Object result = null;
		Hashtable hash = (Hashtable)allConnections.get( connection );
		if( hash != null ) {
			result = hash.get( daoClass.getName() );
		}
		return result;
	}

	private ConnectionWrapper getFreeConnection() {
		ConnectionWrapper result = null;
		while( result == null ) {
		    Iterator iter = allConnections.keySet().iterator();
		    while( iter.hasNext() ) {
		    	ConnectionWrapper con = (ConnectionWrapper)iter.next();
		    	// Hashtable.contains searches the values, so this asks whether any thread holds
		    	// con.
		    	if( !assignedConnections.contains( con ) ) {
		    		result = con;
		    		break;
		    	}
		    }
		    // With no free wrapper, a new one is added and the next pass of the outer loop returns
		    // it. If building fails, the error is logged and the search repeats.
		    if( result == null ) {
		    	ConnectionWrapper cw = buildNewConnection();
		    	if( cw != null ) {
		    		allConnections.put( cw , new Hashtable() );
		    	} else Logger.logError(this,"FATALITY: Am ramas fara conexiuni valide");
		    }
		}
		return result;
	}

	private void printAssignedConnections() {
	    String out = "Assigned connections " + assignedConnections.size() + "\n";
	    Iterator keys = assignedConnections.keySet().iterator();
	    while( keys.hasNext() ) {
	      Thread key = (Thread)keys.next();
	      out += "Thread: " + key + "\n";
	      ConnectionWrapper value = (ConnectionWrapper)assignedConnections.get( key );
	      out += " connection: " + value + "\n";
	    }
	    System.out.println( out );
	    Logger.logDebug(this,out);
	}

	/**
	 * Needs DatabaseManager to be initialised. Returns null when no connection could be made
	 * within MAX_RETRIES tries, or when a checked exception was logged.
	 */
	private ConnectionWrapper buildNewConnection() {
		try {
			return DatabaseManager.getInstance().getConnectionWrapper( MAX_RETRIES );
		} catch (SQLException e) {
			Logger.logException( this , e );
		} catch (InstantiationException e) {
			Logger.logException( this , e );
		} catch (IllegalAccessException e) {
			Logger.logException( this , e );
		} catch (ClassNotFoundException e) {
			Logger.logException( this , e );
		}
		return null;
	}

	public int getIdentityLocal() throws SQLException {
		return requestConnection().getIndentityLocal();
	}
}
