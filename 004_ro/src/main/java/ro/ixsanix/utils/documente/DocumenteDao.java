/*
 * Stores files and their binary versions in two tables, files and file_versions, linked by
 * file_versions.id_file. The constructor only keeps the connection. buildPreparedStatements must
 * therefore be called once before any other method, or the statement fields are still null.
 * Versions are appended with a database timestamp, looked up newest first, and the top one can be
 * streamed to a local file.
 */
package ro.ixsanix.utils.documente;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.db.DaoInterface;

public class DocumenteDao implements DaoInterface {

    private Connection connection;
    private PreparedStatement addFile;
    private PreparedStatement updateFile;
    private PreparedStatement deleteFile;
    private PreparedStatement addVersionToFile;
    private PreparedStatement getFileVersion;
    private PreparedStatement getIdByFileName;

    public DocumenteDao(Connection connection) throws SQLException {
	this.connection = connection;
    }

    @Override
    public void buildPreparedStatements() throws SQLException {
	// The inner join means a file with no rows in file_versions is not found by this query.
	getIdByFileName = connection.prepareStatement("select * from files inner join file_versions on files.id=file_versions.id_file where filename = ? order by file_versions.date_add desc");
	addFile = connection.prepareStatement("insert into files(title, filename) values (?,?)");
	updateFile = connection.prepareStatement("update files set title = ?, filename = ? where id = ?");
	deleteFile = connection.prepareStatement("delete from files where id = ?");
	addVersionToFile = connection.prepareStatement("insert into file_versions(id_file, autor, comentarii, bytes, date_add) values (?, ?, ?, ?, current_timestamp)");
	getFileVersion = connection.prepareStatement("select bytes from file_versions where id_file = ? order by id desc");
    }

    /**
     * Argument order differs from the SQL: newFile is bound to filename and title to title, both
     * by position.
     */
    public void updateFile(String newFile, String title, int id) throws SQLException {
	updateFile.setString(1, title);
	updateFile.setString(2, newFile);
	updateFile.setInt(3, id);
	updateFile.execute();
    }

    public void addFile(String title, String filename) throws SQLException {
	addFile.setString(1, title);
	addFile.setString(2, filename);
	addFile.execute();
    }

    /**
     * The driver reads fileSize bytes from the stream when the insert executes, so the stream must
     * stay open until this returns. date_add comes from the database clock, not from the caller.
     */
    public void addFileVersion(int idFile, String autor, String comentarii, InputStream stream, int fileSize) throws SQLException {

	addVersionToFile.setInt(1, idFile);
	addVersionToFile.setString(2, autor);
	addVersionToFile.setString(3, comentarii);
	addVersionToFile.setBinaryStream(4, stream, fileSize);
	addVersionToFile.execute();
    }

    /**
     * Returns the id from the first joined row, which is the one with the newest date_add. Returns
     * -1 when no file with this name has at least one version.
     */
    public int getIdByFileName(String filename) throws SQLException {
	int result = -1;
	getIdByFileName.setString(1, filename);
	ResultSet rs = getIdByFileName.executeQuery();
	if (rs.next()) {
	    result = rs.getInt("id");
	}
	rs.close();
	return result;
    }

    /**
     * Picks the version with the highest file_versions id, not the latest date_add. If none
     * exists, only a debug line is logged and no file is created at the location.
     */
    public void saveFileVersionToDisk(int idFile, File location) throws SQLException, IOException {
	InputStream result = null;
	getFileVersion.setInt(1, idFile);
	ResultSet rs = getFileVersion.executeQuery();
	if (rs.next()) {
	    result = rs.getBinaryStream("bytes");
	}
	if (result != null) {
	    Logger.logDebug(this, "Saving file id : " + idFile + " to location '" + location.getAbsolutePath() + "'");
	    OutputStream of = new FileOutputStream(location);
	    // The copy runs before rs.close below, because a stream taken from a result set can no
	    // longer be read once that result set is closed.
	    FileUtils.copyFiles(result, of); 
	} else {
	    Logger.logDebug(this, "No file version for idFile : " + idFile);
	}
	rs.close();
    }
}
