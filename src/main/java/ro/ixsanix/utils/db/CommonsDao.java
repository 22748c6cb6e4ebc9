/*
 * Static helpers that each run one statement or stored procedure on a connection passed in by the
 * caller. They cover flag procedures in the app schema, Derby system procedures for backup,
 * freezing, table checks and compression, and a read of the server clock. None of them commits or
 * closes the connection, so transaction control stays with the caller. The SYSCS_UTIL calls only
 * work against a Derby server.
 */
package ro.ixsanix.utils.db;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.sql.SqlUtils;

public class CommonsDao {

	public static void writeAvarieOnServer( Connection connection ) throws SQLException {
		CallableStatement cs;
		cs = connection.prepareCall("CALL app.avarieon()");
		cs.execute();
		cs.close();
	}

	public static boolean isAvarieOnServer( Connection connection ) throws SQLException {

		String s = "values app.isavarieon()";
		ResultSet rs = SqlUtils.executeQuery( s , connection );
		boolean result = false;
		if( rs.next() ) {
			String rez = rs.getString(1);
			// True only when the first column of the first row reads "1"; a query that returns no
			// row leaves false.
			if( rez.equalsIgnoreCase("1") ) result = true;
		}
		rs.close();

		return result;
	}

	public static void backupDatabase( String root , String leaf , Connection connection ) throws SQLException {
		CallableStatement cs;
		// The target folder is root joined to leaf with the platform separator, so /bk and day1
		// give /bk/day1 on Unix. The existence check runs on the local file system, so it only
		// guards the server's folder when both are on the same machine.
		String bkLocation = root + File.separator + leaf;
		if( new File( bkLocation ).exists() ) {
			throw new RuntimeException("location must not exist already");
		}
		cs = connection.prepareCall( "CALL SYSCS_UTIL.SYSCS_BACKUP_DATABASE_AND_ENABLE_LOG_ARCHIVE_MODE (?, ?)");
		cs.setString( 1 , bkLocation );
		// A second argument of 1 tells Derby to delete the online archived log files once the
		// backup is taken.
		cs.setInt(2, 1);
		cs.execute();
		cs.close();
	}

	public static void zipBackup( String sourcePath, String destinationPath , Connection connection ) throws SQLException {
		CallableStatement cs;
		cs = connection.prepareCall("CALL app.zipBackup(?, ?)");
		cs.setString(1, sourcePath);
		cs.setString(2, destinationPath);
		cs.execute();
		cs.close();
	}

	public static void verifyDatabase( Connection conn ) throws SQLException {
		// SYSCS_CHECK_TABLE runs for every table, system tables included, and raises an
		// SQLException at the first inconsistent one. A loop that completes therefore means every
		// table passed, and only the schema and table names are printed.
		String s =
			"SELECT schemaname, tablename,SYSCS_UTIL.SYSCS_CHECK_TABLE(schemaname, tablename) "+
			"FROM sys.sysschemas s, sys.systables t WHERE s.schemaid = t.schemaid";
		ResultSet rs = SqlUtils.executeQuery(s, conn);
		while( rs.next() ) {
			String s1 = rs.getString(1);
			String s2 = rs.getString(2);
			System.out.println( s1 + " : " + s2 );
		}
		rs.close();
	}

	public static Timestamp getServerTimestamp( Connection conn ) throws SQLException {
		// Local time is the fallback when the query returns no row or returns NULL.
		Timestamp result = DateUtils.getCurrentTimestamp();
		String s = "select current_timestamp";
		ResultSet rs = SqlUtils.executeQuery( s , conn );
		if( rs.next() ) {
			Timestamp t1 = rs.getTimestamp(1);
			if( t1 != null ) result = t1;
		}
		rs.close();

		return result;
	}

	public static void freezeDatabase( Connection connection ) throws SQLException {
		CallableStatement cs;
		// Freezing blocks writes so the database files can be copied; unfreezeDatabase must follow
		// whether the copy succeeds or fails, or writers stay blocked.
		cs = connection.prepareCall("CALL SYSCS_UTIL.SYSCS_FREEZE_DATABASE()");
		cs.execute();
		cs.close();
	}

	public static void unfreezeDatabase( Connection connection ) throws SQLException { 
		CallableStatement cs;
		cs = connection.prepareCall("CALL SYSCS_UTIL.SYSCS_UNFREEZE_DATABASE()");
		cs.execute();
		cs.close();
	}

	public static void compressDatabase( Connection conn ) throws SQLException {

		// tabletype 'T' keeps only user tables and leaves out system tables and views.
		String sql = "select schemaname, tablename " +
			"from sys.sysschemas s, sys.systables t " +
			"where s.schemaid=t.schemaid and t.tabletype='T'";
		Statement stmt = conn.createStatement();
		ResultSet rs = stmt.executeQuery( sql );

		CallableStatement cs =
			conn.prepareCall("call SYSCS_UTIL.SYSCS_COMPRESS_TABLE(?,?, ?)");
		while( rs.next() ) {
			String schema = rs.getString(1).trim();
			String table = rs.getString(2).trim();
			cs.setString(1, schema );
			cs.setString(2, table );
			// A third argument of 1 selects sequential mode, which compresses one index at a time
			// and uses less memory at the cost of speed.
			cs.setShort(3, (short) 1);
			cs.execute();
		}
		rs.close();
	}
}
