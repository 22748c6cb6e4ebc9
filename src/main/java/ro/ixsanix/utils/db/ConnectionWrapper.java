/*
 * Wraps a JDBC connection with a last-used timestamp and a statement, prepared at construction,
 * that reads the identity value last generated on that connection. The constructor sets the
 * timestamp to the current time, and only the setter changes it afterwards. Commit and rollback go
 * straight to the wrapped connection.
 */
package ro.ixsanix.utils.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import ro.ixsanix.utils.DateUtils;

public class ConnectionWrapper {

    private Connection connection;
    private PreparedStatement identityStatement;
    private Timestamp lastUsed;

    public ConnectionWrapper( Connection connection ) throws SQLException {
        this.connection = connection;
        // Prepared once per connection because the identity value it reads belongs to that
        // connection. PostgreSQL has no IDENTITY_VAL_LOCAL: there the session's last serial value.
        if ( "PostgreSQL".equals( connection.getMetaData().getDatabaseProductName() ) ) {
            identityStatement = connection.prepareStatement( "select lastval()" );
        } else {
            identityStatement = connection.prepareStatement( "values IDENTITY_VAL_LOCAL()" );
        }
        lastUsed = DateUtils.getCurrentTimestamp();
    }

    public Timestamp getLastUsed() {
        return lastUsed;
    }

    public void setLastUsed( Timestamp lastUsed ) {
        this.lastUsed = lastUsed;
    }

    public void commitTransaction() throws SQLException {
        connection.commit();
    }

    public void rollback() throws SQLException {
        connection.rollback();
    }

    public Connection getConnection() {
        return connection;
    }

    /**
     * Runs the prepared identity query and returns the first column of its first row, or -1 when
     * no row comes back; a SQL NULL value yields 0 from getInt.
     */
    public int getIndentityLocal() throws SQLException {
        int toReturn = -1;
        ResultSet resultSet = identityStatement.executeQuery();
        if ( resultSet.next() ) {
            toReturn = resultSet.getInt( 1 );
        }
        // Only the result set is closed; the statement stays open for later calls.
        resultSet.close();
        return toReturn;
    }

    @Override
    public String toString() {
        return connection + " used : " + lastUsed;
    }

}
