/*
 * Queues SMS messages by inserting rows into an outbox table of a MySQL database, one row for each
 * piece of the text. The five-argument getInstance builds the shared sender and replaces any
 * earlier one; the no-argument getInstance only returns it. Each single-number sendSms starts its
 * own thread, which opens a fresh connection, inserts every piece and closes the connection. The
 * collection variant calls it once per phone. Errors are logged inside that thread and are not
 * reported to the caller.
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

public class SmsdSender implements SmsSender {
	
	private String host;
	private String user;
	private String password;
	private String database;
	private int port;
	private Connection connection;
	
	/**
	 * Only stores the settings; nothing connects until a message is sent.
	 */
	private SmsdSender(String host, int port, String database, String user, String password) {
		this.host = host;
		this.port = port;
		this.database = database;
		this.user = user;
		this.password = password;
	}
	
	private static SmsdSender instance;
	
	/**
	 * Returns null until the five-argument overload has been called.
	 */
	public static synchronized SmsdSender getInstance() {
		return instance;
	}
	
	/**
	 * Each call replaces the shared sender, so references obtained earlier keep their old
	 * settings.
	 */
	public static synchronized SmsdSender getInstance(String host, int port, String database, String user, String password) {
		instance = new SmsdSender(host,port,database,user,password);
		return instance;
	}
	
	/**
	 * The lock only covers starting the thread, so this returns before anything is stored, and
	 * pieces from concurrent calls can interleave in the outbox.
	 */
	public synchronized void sendSms(final String text, final String phoneNumber) {
		new Thread(new Runnable() {
			public final void run() {
				try {
					String connectionString = "jdbc:mysql://"+host+":"+port+"/"+database+"?user="+user+"&password="+password+"&autoReconnect=true";
					// Loads the MySQL driver class so DriverManager can resolve the jdbc:mysql
					// URL.
					Class.forName("com.mysql.jdbc.Driver").newInstance();
					Connection connection = DriverManager.getConnection(connectionString);
					// One prepared statement is reused for every piece; only the two bound values
					// change.
					PreparedStatement statement = connection.prepareStatement( "insert into outbox ( number, text ) values ( ?, ? )" );
					
					// messages longer than 160 characters are sent as several SMS
					Vector pieces = Utils.cutStringInPieces( text, 160 );
					// If a 350-character text is cut into pieces of 160, 160 and 30 characters,
					// three rows with the same number are inserted in that order.
					for( int i = 0; i < pieces.size(); i++ ) {
						String piece = (String) pieces.elementAt( i );
						// This string is only printed; the insert uses the bound parameters below.
						String sql = "insert into outbox ( number, text ) values ( '"+ phoneNumber +"', '"+ piece +"' )";
						System.out.println( "S2: \"" + sql + "\"" );
						statement.setString( 1, phoneNumber );
						statement.setString( 2, piece );
						statement.execute();
					}
					
					// Reached only if every insert succeeds, because an exception jumps straight
					// to the catch clauses.
					connection.close();
				} catch (InstantiationException e) {
					Logger.logException(this, e);
				} catch (IllegalAccessException e) {
					Logger.logException(this, e);
				} catch (ClassNotFoundException e) {
					Logger.logException(this, e);
				} catch (SQLException e) {
					Logger.logException(this, e);
				}
			}
		}).start();
	}
	
	/**
	 * Each phone gets its own thread; elements that are not Strings make the cast throw.
	 */
	public void sendSms( String message, Collection phones ) {
		Iterator it = phones.iterator();
		while( it.hasNext() ) {
			String phone = (String) it.next();
			this.sendSms( message, phone );
		}
	}
	
	

}
