/*
 * Stores documents as rows in files, holding a title and filename per id, and their successive
 * contents as rows in file_versions. buildPreparedStatements must be called once before any other
 * method, since every method uses the statements it prepares. A typical flow is addFile, then
 * getIdByFileName to learn the new row's id, then addFileVersion to store bytes, and finally
 * saveFileVersionToDisk to write the newest version back out.
 */
package ro.ixsanix.utils.documente;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.db.DaoInterface;

public class DocumenteDao implements DaoInterface {
	private Connection connection;
	private PreparedStatement addFileStatement;

	private PreparedStatement updateFileStatement;

	private PreparedStatement addFileVersionStatement;

	private PreparedStatement getFileBytesStatement;

	private PreparedStatement getIdByFileNameStatement;

	/**
	 * The constructor only keeps the connection; all statements stay null until
	 * buildPreparedStatements runs.
	 */
	public DocumenteDao(Connection connection) throws SQLException {
		this.connection = connection;
	}

	@Override
	public void buildPreparedStatements() throws SQLException {
		getIdByFileNameStatement = 
			connection.prepareStatement("select id from files where filename = ?");
		addFileStatement = 
			connection.prepareStatement("insert into files(title, filename) values (?,?)");
		updateFileStatement =
			connection.prepareStatement("update files set title = ?, filename = ? where id = ?");
		connection.prepareStatement("delete from files where id = ?");
		addFileVersionStatement = 
			connection.prepareStatement("insert into file_versions(id_file, autor, comentarii, bytes, " +
					"date_add) values (?, ?, ?, ?, current_timestamp)");
		getFileBytesStatement =
			connection.prepareStatement("select bytes from file_versions where id_file = ? order by id desc");
	}
	
	public void updateFile(String title, String filename, int idFile) throws SQLException {
		updateFileStatement.setString(1, title);
		updateFileStatement.setString(2, filename);
		updateFileStatement.setInt(3, idFile);
		updateFileStatement.execute();
	}

	public void addFile(String title, String filename) throws SQLException {
		addFileStatement.setString(1, title);
		addFileStatement.setString(2, filename);
		addFileStatement.execute();
	}

	/**
	 * length is the number of bytes the driver reads from inputStream for this version. The
	 * database fills date_add with the current timestamp.
	 */
	public void addFileVersion(int idFile, String autor, String comentarii,
			InputStream inputStream, int length) throws SQLException {
		addFileVersionStatement.setInt(1, idFile);
		addFileVersionStatement.setString(2, autor);
		addFileVersionStatement.setString(3, comentarii);
		addFileVersionStatement.setBinaryStream(4, inputStream, length);
		addFileVersionStatement.execute();
	}
	
	/**
	 * Returns -1 when no file has this filename. If several rows share it, the id of the first row
	 * returned is used.
	 */
	public int getIdByFileName(String filename) throws SQLException {
		int toReturn = -1;
		getIdByFileNameStatement.setString(1, filename);
		ResultSet resultset = getIdByFileNameStatement.executeQuery();
		if(resultset.next()) {
			toReturn = resultset.getInt("id");
		}
		resultset.close();
		return toReturn;
	}
	
	/**
	 * The query sorts by id descending, and only the first row is read, so the version with the
	 * highest id is written. If the file has no versions, fiseirTemp is not opened or written. The
	 * copy runs before the result set is closed because the binary stream reads from the current
	 * row.
	 */
	public void saveFileVersionToDisk(int idFile, File fiseirTemp) throws SQLException, IOException {
		InputStream inputStream = null;
		getFileBytesStatement.setInt(1, idFile);
		ResultSet resultset = getFileBytesStatement.executeQuery();
		if(resultset.next()) {
			inputStream = resultset.getBinaryStream("bytes");
		}
		if(inputStream != null) {
			FileUtils.copyFiles(inputStream, new FileOutputStream(fiseirTemp));
		}
		resultset.close();
	}
	
}
