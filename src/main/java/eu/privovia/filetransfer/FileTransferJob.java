/*
 * Holds one transfer request: direction, local file path, schema, the listener to notify and an
 * expected checksum. FileTransferClient reads these package-private fields directly.
 */
package eu.privovia.filetransfer;

public class FileTransferJob {

	String localFilePath;
	String schema;
	FileTransferStatusListener statusListener;
	CommandType operation;
	/**
	 * The download compares the received file's SHA-1 against this value.
	 */
	String checksum;

	public enum CommandType {
		UPLOAD_TO_SERVER,
		DOWNLOAD_FROM_SERVER
	}

	public FileTransferJob(CommandType operation, String localFilePath, String schema, FileTransferStatusListener statusListener, String checksum) {
		this.operation = operation;
		this.localFilePath = localFilePath;
		this.schema = schema;
		this.statusListener = statusListener;
		this.checksum = checksum;
	}

	protected String getChecksum() {
		return checksum;
	}

	protected void setChecksum(String checksum) {
		this.checksum = checksum;
	}

}
