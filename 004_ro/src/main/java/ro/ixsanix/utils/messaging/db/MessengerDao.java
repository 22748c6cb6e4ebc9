/*
 * Stores, lists and deletes timed text messages in a "messaging" table over the JDBC connection
 * given at construction. The constructor prepares every statement once, and each method binds its
 * parameters on those shared statements, so calls must not overlap across threads. Channel reads
 * and deletes match by prefix through LIKE, and reads skip rows whose datevalid is not after the
 * current time.
 */
package ro.ixsanix.utils.messaging.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.messaging.Message;

public class MessengerDao implements DaoInterface {
	/**
	 * 1 - string channel
	 * 2 - string text
	 * 3 - timestamp 
	 */
	private PreparedStatement add;
	private PreparedStatement deleteAll;
	/**
	 * 1 - string channel like channel%
	 * 2 - timestamp - current date
	 */
	private PreparedStatement getAllForChannel;
	private PreparedStatement deleteMessage;
	private PreparedStatement deleteMessageById;
	
	private Connection connection;
	
	public MessengerDao( Connection conn ) throws SQLException {
		this.connection = conn;
		buildPreparedStatements();
	}

	public Connection getConnection() {
		return connection;
	}

	@Override
	public void buildPreparedStatements() throws SQLException {
		deleteAll = connection.prepareStatement( "delete from messaging");
		deleteMessage = connection.prepareStatement( "delete from messaging where channel like ? " );
		deleteMessageById = connection.prepareStatement("delete from messaging where id = ? " );
		
		add = connection.prepareStatement( "insert into messaging ( channel, text, datevalid ) values ( ?, ?, ? )");
		
		// Only the id and text columns are read back from this select.
		getAllForChannel = connection.prepareStatement( "select * from messaging where channel like ? and datevalid > ? ");
	}
	
	public void deleteAll() throws SQLException {
		deleteAll.execute();
	}

	/**
	 * expiryDate is epoch milliseconds; the message is listed only while datevalid is later than
	 * the reader's clock.
	 */
	public void addMessage(String channel, String text, long expiryDate) throws SQLException {
		add.setString(1, channel);
		add.setString(2, text);
		add.setTimestamp(3, new Timestamp( expiryDate) );
		add.execute();
	}

	public Vector<Message> getMessagesForChannel(String channel) throws SQLException {
		Vector<Message> result = new Vector<Message>();
		// Channel "orders" becomes "orders%", which matches "orders" and "orders/2"; any % or _
		// inside channel also act as wildcards.
		getAllForChannel.setString(1, channel+"%");
		getAllForChannel.setTimestamp(2, new Timestamp( System.currentTimeMillis() ));
		ResultSet rs = getAllForChannel.executeQuery();
		while( rs.next() ) {
			Message m = new Message();
			// Each message gets the requested prefix as its channel, not the row's stored value.
			m.setChannel(channel);
			m.setId ( rs.getInt( "id" ));
			m.setText ( rs.getString( "text" ));
			result.add( m );
		}
		rs.close();
		return result;
	}

	public void deleteMessage(String channel) throws SQLException {
		// Removes every row whose channel starts with the prefix, whether expired or not.
		deleteMessage.setString( 1, channel + "%");
		deleteMessage.execute();
	}

	public void deleteMessageById( int id ) throws SQLException {
		deleteMessageById.setInt(1, id);
		deleteMessageById.execute();
	}
}
