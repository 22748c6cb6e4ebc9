/*
 * Queues text messages by inserting rows into an outbox table in a MySQL database over JDBC. One
 * shared instance is configured through the five-argument getInstance and then read through the
 * no-argument one. Each send starts its own thread, which opens a connection and inserts one row
 * per piece of the text. Failures are logged inside that thread and never reach the caller.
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
	private static SmsdSender instance;
	
	private Connection connection;
	private String     host;
	private int        port;
	private String     database;
	private String     user;
	private String     password;
	
	
	private SmsdSender(String host,
			           int    port,
			           String database,
			           String user,
			           String password) {
		this.host		= host;
		this.port		= port;
		this.database	= database;
		this.user		= user;
		this.password	= password;
	}
	
	
	/**
	 * Returns null until the five-argument overload has been called.
	 */
	public static synchronized SmsdSender getInstance() {
		return instance;
	}
	
	
	public static synchronized SmsdSender getInstance(String host,
													  int    port,
													  String database,
													  String user,
													  String password) {
		// Each call replaces the stored instance, so later calls to the no-argument getInstance
		// see only the newest settings.
		instance = new SmsdSender(host, port, database, user, password);
		
		return instance;
	}
	
	
	/**
	 * Returns as soon as the thread starts; synchronization covers only the thread start, not the
	 * database work.
	 */
	public synchronized void sendSms(final String text, final String number) {
		new Thread(new Runnable() {
			public void run() {
				try {
					String connString = "jdbc:mysql://" +
										host +
										":" +
										port +
										"/" +
										database +
										"?user=" +
										user +
										"&password=" +
										password +
										"&autoReconnect=true";
					
					// Loads the MySQL driver class so DriverManager can resolve the jdbc:mysql
					// URL.
					Class.forName("com.mysql.jdbc.Driver").newInstance();
					//each sending thread works on its own connection
					Connection conn = DriverManager.getConnection(connString);
					connection = conn;
					
					String SQL = "insert into outbox ( number, text ) " +
								 "values ( ?, ? )";
					
					try {
					PreparedStatement stat = conn.prepareStatement(SQL);
					
					//messages longer than 160 chars are sent in several pieces
					Vector pieces = Utils.cutStringInPieces(text, 160);
					
					// Every piece becomes its own outbox row for the same number, reusing the one
					// prepared statement with both parameters set again each time.
					for (int i=0; i<pieces.size(); i++) {
						String piece = (String)pieces.elementAt(i);
						
						String textToStore = piece;
						
						stat.setString(1, number);
						stat.setString(2, textToStore);
						
						System.out.println("S2: \"" + SQL + "\"");
						
						stat.execute();
					}

					} finally {
					// Runs whether or not every insert succeeds; closing the connection also closes the statement.
					conn.close();
					}
				} catch (InstantiationException e) {
					// The anonymous Runnable, not the sender, is passed as the log source.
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
	 * Starts one thread per destination, and every element must be a String or the cast throws.
	 */
	public void sendSms(String text, Collection destinations) {
		Iterator iter = destinations.iterator();
		while(iter.hasNext()){
			String num = (String)iter.next();
			sendSms(text, num);	
		}
	}
}
