/*
 * Singleton that opens and keeps one main PostgreSQL connection, starts tracking on it and
 * registers the local computer in the network table. It also hands out extra client connections
 * with retries, which ConnectionPool wraps. The first getInstance call with arguments builds the
 * instance, and every later call returns it. The main connection runs with auto-commit off, so
 * each read helper commits in a finally block to end its transaction. A failure to connect ends
 * the program through Utils.systemExit.
 */
package ro.ixsanix.utils.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.sql.SqlUtils;
import ro.ixsanix.utils.tracking.TrackingLogic;

public class DatabaseManager implements DatabaseManagerInterface {

	private static DatabaseManager instance = null;

	private String host;
	private String dbName;
	private int port;
	private Connection firstConnection;
	/**
	 * When true, errors go to the log instead of a dialog.
	 */
	private boolean daemon;

	/**
	 * An SQLException from reconnect is logged and the program is ended, instead of the exception
	 * being passed on.
	 */
	private DatabaseManager( int port , String host , String databaseName , boolean daemon ) throws SQLException {
		this.port = port;
		this.host = host;
		this.dbName = databaseName;
		this.daemon = daemon;
		try {
			reconnect();
		} catch( SQLException e ) {
			Logger.logException( this , new Exception( "Nu am realizat conexiunea la baza de date. "+
				"Va rugam verificati reteaua si incercati din nou." ) );
			Utils.systemExit();
		}
	}
    
    /**
     * Order matters: init sets firstConnection, which addComputerToNetwork then uses.
     */
    public void reconnect() throws SQLException {
    	init( port , host );
    	addComputerToNetwork( Utils.localComputerName );
    }

	/**
	 * The arguments only count on the first call; later calls return the existing instance
	 * unchanged.
	 */
	public static DatabaseManager getInstance( int port , String host , String databaseName , boolean daemon ) throws SQLException {
		if( instance == null ) {
			instance = new DatabaseManager( port , host , databaseName , daemon );
		}
        return instance;
	}

	public static DatabaseManager getInstance() {
        return instance;
	}

	/**
	 * Logs in with the initial password and, on success, switches the account to the new one. The
	 * ALTER runs before auto-commit is turned off, so it is committed at once. If authentication
	 * with the initial password fails, the new password is tried, and a failure there propagates.
	 * Any other connect error is shown or logged, and the program ends.
	 */
	private void runPostgres( String driver , String url ) throws InstantiationException , IllegalAccessException , ClassNotFoundException , SQLException {
		Class.forName(driver).newInstance();
		Properties props = new Properties();
		props.put("user", "dever");
		props.put("password", "INITIAL_DB_PASSWORD" );
		try {
			this.firstConnection = DriverManager.getConnection(url, props);
			changeDBPasswordPostgres();
		} catch( SQLException e ) {
			String message = e.getMessage();
			// the password was already changed by a previous run
			if( message.contains("authentication failed") ) {
				props.put( "password" , getNewPassword() );
				this.firstConnection = DriverManager.getConnection(url, props);
			} else {
		    	if( !daemon )
		    		DialogUtils.errorDialog( GuiUtils.currentFrame,message,LangRoAll.eroare );
		    	else Logger.logError( this , message );
				e.printStackTrace();
				Utils.systemExit();
			}
		}
		// From here on, every statement on the main connection waits for an explicit commit or
		// rollback.
		this.firstConnection.setAutoCommit(false);
	}

	/**
	 * Opens a separate connection with the new password under the retry rules of
	 * getClientConnection; it does not touch firstConnection.
	 */
	public Connection getClientConnectionPostgres( int maxRetries ) throws SQLException , InstantiationException , IllegalAccessException , ClassNotFoundException {
		String url = "jdbc:postgresql://" + host + ":" + port + "/" + dbName;
		System.out.println(">> Host : "+host+", DB Url : " + url +" <<");
		String driver = "org.postgresql.Driver";
		Class.forName(driver).newInstance();
		Properties props = new Properties();
		props.put("user", "dever");
		props.put("password", getNewPassword() );
		return getClientConnection( maxRetries , url, props );
	}

	/**
	 * This manager connects to PostgreSQL only (see init); the Derby branches of the callers stay
	 * for a Derby server named by host, port and database.
	 */
	public boolean isPostgres() {
		return true;
	}

	public boolean isDerby() {
		return !isPostgres();
	}

	/**
	 * Same as the PostgreSQL variant, but with the Derby network client driver and a jdbc:derby
	 * URL.
	 */
	public Connection getClientConnectionDerby( int maxRetries ) throws SQLException , InstantiationException , IllegalAccessException , ClassNotFoundException {
		String url = "jdbc:derby://" + host + ":" + port + "/" + dbName;
		Class.forName("org.apache.derby.jdbc.ClientDriver").newInstance();
		Properties props = new Properties();
		props.put("user", "dever");
		props.put("password", getNewPassword() );
		return getClientConnection( maxRetries , url, props );
	}

	private void runCsClientPostgres( String dbHost , int dbPort ) throws InstantiationException , IllegalAccessException , ClassNotFoundException , SQLException {
		String url = "jdbc:postgresql://"+dbHost+":"+dbPort+"/"+dbName;
		String driver = "org.postgresql.Driver";
		runPostgres( driver , url );
	}

	private void changeDBPasswordPostgres() throws SQLException {
		// The password is spliced into the SQL text as a quoted literal.
		String s1 = "alter user dever with password '" + getNewPassword() + "';";
		SqlUtils.executeUpdate( s1 , firstConnection );
	}

	private String getNewPassword() {
		return "DB_PASSWORD";
	}

  	/**
  	 * Tries at most maxRetries times and pauses 5 seconds after each failure, so 10 means up to 10
  	 * attempts and about 50 seconds. Returns null when every attempt fails or when maxRetries is
  	 * below 1. A returned connection has auto-commit off.
  	 */
  	private Connection getClientConnection( int maxRetries , String url , Properties props ) throws SQLException , InstantiationException , IllegalAccessException , ClassNotFoundException {
        Connection connection = null;
        int currentTry = 1;
       	while( connection == null && currentTry <= maxRetries ) {
	       	try {
				connection = DriverManager.getConnection( url , props );
			} catch (SQLException e) {
				try {
					System.out.println( ">> Client Connection failed ( url = " + url +" ), retrying <<" );
					e.printStackTrace();
					Thread.sleep( 5000 );
				} catch( InterruptedException e1 ) {}
			}
			currentTry++;
		}
		if( connection != null ) connection.setAutoCommit(false);

		return connection;
	}

	/**
	 * Always uses PostgreSQL. A null from the retry loop becomes null here, which ConnectionPool
	 * reads as a failed build.
	 */
	public ConnectionWrapper getConnectionWrapper( int maxTries ) throws SQLException , InstantiationException , IllegalAccessException , ClassNotFoundException {
		Connection c = null;
		
		c = getClientConnectionPostgres( maxTries );

		if( c != null ) {
			return new ConnectionWrapper(c);
		}
		return null;
	}

	/**
	 * Inserts the name only when no row has it, and commits only then. When the row already
	 * exists, the select's transaction is left open on the main connection.
	 */
	private void addComputerToNetwork( String localComputerName ) throws SQLException {
    	Connection conn = getFirstConnection();
    	PreparedStatement machineExists = conn.prepareStatement( "select * from network where name = ?" );
    	machineExists.setString( 1 , localComputerName );
    	ResultSet rs = machineExists.executeQuery();
    	if( !rs.next() ) {
    		PreparedStatement addMachine = conn.prepareStatement( "insert into network ( name ) values ( ? )" );
    		addMachine.setString( 1 , localComputerName );
    		addMachine.execute();
    		conn.commit();
    	}
    	rs.close();
	}

	/**
	 * Reflection failures while loading the driver are logged rather than thrown, and tracking
	 * then starts with whatever firstConnection holds.
	 */
	private void init( int port , String host ) throws SQLException {
		try {
			runCsClientPostgres( host , port );
		} catch (InstantiationException e) {
			Logger.logException(this,e);
		} catch (IllegalAccessException e) {
			Logger.logException(this,e);
		} catch (ClassNotFoundException e) {
			Logger.logException(this,e);
		}
		TrackingLogic.getFirstInstance( firstConnection );
	}

	@Override
	public Connection getFirstConnection() {
		return this.firstConnection;
	}

	public void rollBack() throws SQLException {
		firstConnection.rollback();
	}

	/**
	 * Commits the main connection and returns true; a failed commit throws instead of returning
	 * false.
	 */
	public boolean closeTransaction( boolean force ) throws SQLException {
		this.firstConnection.commit();
		return true;
	}

	public Integer getMajorVersion() {
		Integer result = null;
		try {
			// max over an empty table yields one row holding NULL, which getInt reads as 0. The
			// result is therefore 0 for an empty table and null only when the query fails.
			ResultSet rs = SqlUtils.executeQuery( "select max(major_version) from current_version" , firstConnection );
			if( rs.next() ) {
				result = rs.getInt(1);
			}
			rs.close();
		} catch( SQLException e ) {
			// a failed query leaves the result unset
		} finally {
			try {
				firstConnection.commit();
			} catch( SQLException e ) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public boolean hasLicenseFiles() {
		boolean result = false;
		try {
			// True as soon as any file whose name starts with license has a version row.
			ResultSet rs = SqlUtils.executeQuery( "select id_file from file_versions where id_file in ( select id from files where filename like 'license%')" , firstConnection );
			if( rs.next() ) {
				result = true;
			}
			rs.close();
		} catch( SQLException e ) {
			// a failed query leaves the result unset
		} finally {
			try {
				firstConnection.commit();
			} catch( SQLException e ) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public boolean hasLicensingConfigs() {
		boolean result = false;
		try {
			// In LIKE, the underscore matches any single character, so labels such as licensing_x
			// and licensingAx both count.
			ResultSet rs = SqlUtils.executeQuery( "select ID_KEY from configs where ID_KEY in ( select id from keys where label like 'licensing_%')" , firstConnection );
			if( rs.next() ) {
				result = true;
			}
			rs.close();
		} catch( SQLException e ) {
			// a failed query leaves the result unset
		} finally {
			try {
				firstConnection.commit();
			} catch( SQLException e ) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
