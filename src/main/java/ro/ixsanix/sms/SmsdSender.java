/*
 * Sends SMS by inserting rows into an outbox table of a MySQL database through JDBC, one new
 * thread and one connection per send. A single instance is kept in a static field: the
 * five-argument getInstance replaces it and the no-argument getInstance returns the latest one.
 * Texts are cut into 160-character pieces, each inserted as its own row. Driver and SQL errors are
 * logged on the sending thread and never reach the caller.
 */
package ro.ixsanix.sms;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.Utils;

public class SmsdSender
	implements SmsSender
{

	/**
	 * Replaced on every call to the five-argument getInstance; earlier instances stay usable by
	 * anyone holding them.
	 */
	private static SmsdSender instance;

	private String host;
	private String user;
	private String password;
	private String db;
	private int port;

	private SmsdSender( String host, int port, String db, String user, String password )
	{
		this.host = host;
		this.port = port;
		this.db = db;
		this.user = user;
		this.password = password;
	}

	/**
	 * Returns null until the five-argument overload has run at least once.
	 */
	public static synchronized SmsdSender getInstance()
	{
		return instance;
	}

	public static synchronized SmsdSender getInstance( String host, int port, String db, String user, String password )
	{
		instance = new SmsdSender( host, port, db, user, password );
		return instance;
	}

	/**
	 * The lock covers only creating and starting the thread, so the method returns before any row
	 * is written and concurrent sends may insert in any order.
	 */
	public synchronized void sendSms( final String text, final String destination )
	{
		new Thread( new Runnable()
		{
			public void run()
			{
				try
				{
					String dbString = "jdbc:mysql://" + host + ":" + port + "/" + db + "?user=" + user + "&password=" + password + "&autoReconnect=true";
					// Loads the MySQL driver class by name so DriverManager can resolve the
					// jdbc:mysql URL.
					Class.forName( "com.mysql.jdbc.Driver" ).newInstance();
					// each send thread has its own connection, closed even when an insert fails
					Connection connection = DriverManager.getConnection( dbString );
					try
					{
					PreparedStatement s = connection.prepareStatement( "insert into outbox ( number, text ) values ( ?, ? )" );
					// one outbox row per 160-character piece
					Vector pieces = Utils.cutStringInPieces( text, 160 );
					for( int i = 0; i < pieces.size(); i++ )
					{
						String s1 = (String)pieces.elementAt( i );
						System.out.println( "S2: \"" + destination + "\", \"" + s1 + "\"" );
						s.setString( 1, destination );
						s.setString( 2, s1 );
						s.execute();
					}
					}
					finally
					{
						connection.close();
					}
				}
				catch( InstantiationException e )
				{
					Logger.logException( this, e );
				}
				catch( IllegalAccessException e )
				{
					Logger.logException( this, e );
				}
				catch( ClassNotFoundException e )
				{
					Logger.logException( this, e );
				}
				catch( SQLException e )
				{
					Logger.logException( this, e );
				}
			}
		} ).start();
	}

	/**
	 * Each destination goes through the single-destination overload, so each gets its own thread
	 * and connection; elements must be Strings or the cast throws.
	 */
	public void sendSms( final String text, Collection destinations )
	{
		final Iterator iter = destinations.iterator();
		while( iter.hasNext() )
		{
			String element = (String)iter.next();
			sendSms( text, element );
		}
	}

}
