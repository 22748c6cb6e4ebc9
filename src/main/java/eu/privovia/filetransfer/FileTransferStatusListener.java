package eu.privovia.filetransfer;

public interface FileTransferStatusListener {

	public static enum Messages {
		ReceivedMoreBytesThanFileSize, Checksum_differs, Transfer_completed, Interrupted, Timeout, FileNotFound
	}

	/***
	 * 
	 * @param bytesReceived
	 *            bytes transferred so far
	 * @param fileSize
	 *            total size of the file
	 */
	public void bytesReceived(long bytesReceived, long fileSize);

	public void interrupted();

	public void completed();

	public void error(String messageId);

}
