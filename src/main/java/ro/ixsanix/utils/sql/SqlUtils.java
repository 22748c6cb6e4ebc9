/*
 * Small JDBC helpers for running single statements, for inserts that return a generated key, and
 * for whole SQL scripts read from a file, stream or resource. The script readers split the text
 * into statements and pass each one to executeUpdate, which opens and closes its own Statement on
 * the given connection.
 */
package ro.ixsanix.utils.sql;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public class SqlUtils {

	/**
	 * Returns the column value, or d when the value is SQL NULL or when reading it throws an
	 * SQLException, which is printed and not rethrown.
	 */
	public static Object coalesce(ResultSet rs, String column, Object d) {
		Object result = d;
		try {
			result = rs.getObject(column);
			if (result == null) {
				result = d;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void executeSQLFromFile(String inputFile, Connection connection) throws SQLException {
		try {
			FileInputStream stream = new FileInputStream(inputFile);
			executeSQLFromFile(stream, connection);
		} catch (IOException e) {
			Logger.logException("SqlUtils", e);
		}
	}

	/**
	 * Each line is trimmed and cut at the first -- or //, and lines left blank are skipped. The
	 * remaining lines are padded with spaces and collected in a buffer. On a line holding a
	 * semicolon, the text before it is appended, the buffered statement is run and the buffer is
	 * cleared. For example, the lines create table t ( and id int ); run as the single statement
	 * create table t ( id int ).
	 */
	public static void executeSQLFromFile(InputStream inputStream, Connection connection) throws SQLException {
		LineNumberReader reader = new LineNumberReader(new InputStreamReader(inputStream));
		try {
			StringBuffer currentSQl = new StringBuffer();
			String read = reader.readLine();
			while (read != null) {
				read = read.trim();
				int commentIndex = read.indexOf("--");
				if (commentIndex >= 0) {
					read = read.substring(0, commentIndex);
				}
				commentIndex = read.indexOf("//");
				if (commentIndex >= 0) {
					read = read.substring(0, commentIndex);
				}
				if (Validators.correctString(read)) {
					read = " " + read + " ";
					int index = read.indexOf(";");
					if (index != -1) {
						currentSQl.append(read.substring(0, index));
						executeUpdate(currentSQl.toString(), connection);
						currentSQl.delete(0, currentSQl.length());
					} else {
						currentSQl.append(read + " ");
					}
				}
				read = reader.readLine();
			}
		} catch (IOException e) {
			Logger.logException("SqlUtils", e);
		}
	}

	public static ResultSet executeQuery(String query, Connection connection) throws SQLException {
		ResultSet result = null;
		Statement s = connection.createStatement();
		System.out.println(query);
		result = s.executeQuery(query);
		return result;
	}

	public static boolean executeUpdate(String update, Connection connection) throws SQLException {
		Statement s = connection.createStatement();
		s.executeUpdate(update);
		s.close();
		return true;
	}

	/**
	 * Unlike executeUpdate, an SQLException is logged rather than thrown, and the Statement is
	 * closed in finally; the method returns true either way.
	 */
	public static boolean executeUpdateType2(String update, Connection connection) throws SQLException {
		Statement s = null;
		try {
			s = connection.createStatement();
			s.executeUpdate(update);
		} catch (SQLException e) {
			Logger.logException(SqlUtils.class.getName(), e);
		} finally {
			if (s != null) {
				try {
					s.close();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}
		}
		return true;
	}

	public static void executeSQLFromResourceFile(String file, Connection connection) throws SQLException {
		executeSQLFromFile(Utils.getResource(file), connection);
	}

	/**
	 * Returns the first column of the first generated-key row, or -1 when the driver reports no
	 * generated key.
	 */
	public static int executeInsert(String sql, Connection connection) throws SQLException {
		int key = -1;
		Statement s = connection.createStatement();
		s.execute(sql, Statement.RETURN_GENERATED_KEYS);
		ResultSet rs = s.getGeneratedKeys();
		if (rs.next()) {
			key = rs.getInt(1);
		}
		rs.close();
		s.close();
		return key;
	}

	public static int getGeneratedKey(Statement s) throws SQLException {
		int key = -1;
		ResultSet rs = s.getGeneratedKeys();
		if (rs.next()) {
			key = rs.getInt(1);
		}
		rs.close();
		return key;
	}

	public static String replace(String orgStr, String oldStr, String newStr) {
		return orgStr.replace(oldStr, newStr);
	}

}
