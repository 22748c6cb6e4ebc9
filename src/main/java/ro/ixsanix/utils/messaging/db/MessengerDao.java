/*
 * Reads and writes Message rows in the messaging table through a caller-supplied Connection. The
 * constructor prepares one statement per operation, and each method rebinds parameters on that
 * shared statement, so calls on one instance must not overlap. Channel reads and deletes match by
 * prefix through LIKE.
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

    private PreparedStatement insertStatement;
    private PreparedStatement deleteAllStatement;
    private PreparedStatement selectByChannelStatement;
    private PreparedStatement deleteByChannelStatement;
    private PreparedStatement deleteByIdStatement;
    private Connection connection;

    public MessengerDao(Connection connection) throws SQLException {
        this.connection = connection;
        buildPreparedStatements();
    }

    public Connection getConnection() {
        return connection;
    }

    /**
     * Every other method depends on these statements, which is why the constructor runs this
     * first.
     */
    public void buildPreparedStatements() throws SQLException {
        deleteAllStatement = connection.prepareStatement( "delete from messaging" );
        deleteByChannelStatement = connection.prepareStatement( "delete from messaging where channel like ? " );
        deleteByIdStatement = connection.prepareStatement( "delete from messaging where id = ? " );
        insertStatement = connection.prepareStatement( "insert into messaging ( channel, text, datevalid ) values ( ?, ?, ? )" );
        selectByChannelStatement = connection.prepareStatement( "select * from messaging where channel like ? and datevalid > ? " );
    }

    public void deleteAll() throws SQLException {
        deleteAllStatement.execute();
    }

    public void addMessage( String channel, String msg, long dateValidMillis ) throws SQLException {
        insertStatement.setString( 1, channel );
        insertStatement.setString( 2, msg );

        // dateValidMillis is epoch milliseconds marking expiry; getMessagesForChannel skips the
        // row once that moment has passed.
        insertStatement.setTimestamp( 3, new Timestamp( dateValidMillis ) );

        insertStatement.execute();
    }

    /**
     * Returns an empty Vector when nothing matches. Each result's channel is set to the requested
     * prefix rather than the stored value, so asking for "news" labels a "news.sports" row as
     * "news".
     */
    public Vector getMessagesForChannel(String channel) throws SQLException {
        Vector messages = new Vector();

        Message message;
        // channels matching the prefix, only messages still valid now
        selectByChannelStatement.setString( 1, channel + '%' );
        selectByChannelStatement.setTimestamp( 2, new Timestamp( System.currentTimeMillis() ) );
        ResultSet rs = selectByChannelStatement.executeQuery();
        while (rs.next()) {
            message = new Message();
            message.setChannel(channel);
            message.setId( rs.getInt( "id" ) );
            message.setText( rs.getString( "text" ) );
            messages.add(message);
        }
        rs.close();
        return messages;
    }

    /**
     * Removes messages of every channel starting with the value, expired or not, so "news" also
     * deletes "newsletter" rows.
     */
    public void deleteMessage( String channel ) throws SQLException {
        deleteByChannelStatement.setString( 1, channel + '%' );
        deleteByChannelStatement.execute();
    }

    /**
     * Deletes at most the one row with this id; an unknown id changes nothing.
     */
    public void deleteMessageById( int id ) throws SQLException {
        deleteByIdStatement.setInt( 1, id );
        deleteByIdStatement.execute();
    }
    
}
