/*
 * Runs one background dispatcher thread that takes queued transfer jobs in arrival order and hands
 * each to a cached thread pool, where it is uploaded to or downloaded from the server over its own
 * socket using Java object streams. getInstance creates the single shared client on first call,
 * which reads the server address and starts the dispatcher. Each transfer first writes a command,
 * the schema and a SHA-1 checksum, then exchanges raw file bytes, running byte counts and a final
 * Messages value. Progress and the outcome are reported to the job's status listener.
 */
package eu.privovia.filetransfer;

import eu.privovia.export.main.PrivoviaClient;
import eu.privovia.export.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class FileTransferClient implements Runnable {

	/**
	 * Created lazily by the synchronized getInstance.
	 */
	private static FileTransferClient instance = null;
	private String ipServer;
	private int port = 33332;
	/**
	 * Socket read timeout in milliseconds (30 000 = 30 s); a read blocked longer throws
	 * SocketTimeoutException.
	 */
	private int maxTimeout = 30*1000;

	/**
	 * Pending jobs, appended by addJob and taken from the front by run.
	 */
	private Vector<FileTransferJob> jobs = new Vector<FileTransferJob>();
	/**
	 * Each submitted transfer gets a reused or new thread, so several transfers can run at once;
	 * upload also runs its sending and feedback tasks here.
	 */
	private ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * Starting the dispatcher here means the first getInstance call also starts polling.
	 */
	private FileTransferClient() {
		ipServer = PrivoviaClient.getIpServer();
		Thread fileTransferThread = new Thread(this);
		fileTransferThread.setName("FileTransferClient");
		fileTransferThread.start();
	}

	public synchronized static FileTransferClient getInstance() {
		if (instance == null) instance = new FileTransferClient();
		return instance;
	}


	/**
	 * Only queues the job; it starts when the dispatcher next polls, within about 100 ms.
	 */
	public synchronized void addJob(FileTransferJob toAdd) {
		jobs.add(toAdd);
	}

	@Override
	public void run() {
		// Each pass dispatches at most one job and then sleeps 100 ms, so a burst of 5 queued jobs
		// takes about 500 ms to dispatch.
		while (true) {
			try {
				if (jobs.size() > 0) {

					// Removing index 0 keeps first-in first-out order.
					final FileTransferJob job = jobs.remove(0); //FIFO
					// A null operation makes the switch throw NullPointerException, which the
					// outer catch prints before looping on.
					switch (job.operation) {
					case UPLOAD_TO_SERVER:
						executor.submit(new Runnable() {
							public void run() {
								try {
									uploadFileToServer(job);
								} catch (Throwable e) {
									e.printStackTrace();
									job.statusListener.error(e.toString());
								}
							}
						});
						break;
					case DOWNLOAD_FROM_SERVER:
						executor.submit(new Runnable() {
							public void run() {
								try {
									downloadFromServer(job);
								} catch (Throwable e) {
									e.printStackTrace();
									job.statusListener.error(e.toString());
								}
							}
						});
						break;
					}
				}
				try { Thread.sleep(100);
				} catch (InterruptedException e1) {}
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
	}

	/**
	 * Requests the file by schema and the job's checksum, writes it to localFilePath, returns the
	 * running byte count after each chunk, then hashes the written file and sends the server a
	 * final Messages value.
	 */
	private void downloadFromServer(FileTransferJob job) throws IOException, ClassNotFoundException {
		//no caching
		Socket socket = new Socket(ipServer, port);
		// With linger disabled, close returns at once instead of waiting for unsent data.
		socket.setSoLinger(false, 0);
		socket.setSoTimeout(maxTimeout);
		// The output stream is created first because the ObjectInputStream constructor blocks
		// until it reads the peer's stream header; if both sides opened input first, neither
		// header would be sent.
		ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
		ObjectInputStream ois = new ObjectInputStream(socket.getInputStream());

		//request the file from the server by schema and checksum
		oos.writeObject(FileTransferJob.CommandType.DOWNLOAD_FROM_SERVER);
		oos.writeObject(job.schema);
		oos.writeObject(job.getChecksum());
		oos.flush();

		FileOutputStream fileWriter = new FileOutputStream(job.localFilePath);
		// A read may fill less than the 512 KB buffer.
		byte[] inbuf = new byte[512*1024]; // 512 KB
		long totalReceivedBytes = 0;

		FileTransferStatusListener.Messages finalFeedback = null;
		// The size arrives as a primitive long; zero or negative means the server has no such
		// file.
		long fileSize = ois.readLong();
		if (fileSize > 0) {
			boolean isError = false;
			// For example, 1 200 000 bytes might arrive as 524 288 + 524 288 + 151 424, with
			// totals 524 288, 1 048 576 and 1 200 000 sent back.
			while (totalReceivedBytes < fileSize) {
				try {
					int bytesRead = ois.read(inbuf, 0, inbuf.length);
					// If the stream ends early the loop stops, and the checksum comparison below
					// reports Checksum_differs.
					if (bytesRead <= 0) break;
					totalReceivedBytes += bytesRead;
					fileWriter.write(inbuf, 0, bytesRead);
					fileWriter.flush();
					// The total is boxed to a Long object, so the server reads it with readObject.
					oos.writeObject(totalReceivedBytes); //send progress
					oos.flush();

					job.statusListener.bytesReceived(totalReceivedBytes, fileSize);
				} catch (SocketTimeoutException e) {
					finalFeedback = FileTransferStatusListener.Messages.Timeout;
					job.statusListener.error(finalFeedback.toString());
					isError = true;
					break;
				}
			}
		} else {
			// After FileNotFound, the checksum branch still picks a finalFeedback for the server
			// but does not notify the listener again, because fileSize is not positive.
			job.statusListener.error(FileTransferStatusListener.Messages.FileNotFound.toString());
		}

		//check checksum and send back to server what happened
		if (finalFeedback == null) { //no error during download
			// Hashing the whole written file makes any missing or altered byte give a different
			// checksum.
			String newChecksum = Utils.getSha1Checksum(new File(job.localFilePath));
			if (!newChecksum.equals(job.getChecksum())) {
				finalFeedback = FileTransferStatusListener.Messages.Checksum_differs;
			} else {
				finalFeedback = FileTransferStatusListener.Messages.Transfer_completed;
			}
			if (fileSize > 0) {
				if (finalFeedback == FileTransferStatusListener.Messages.Transfer_completed) job.statusListener.completed();
				else job.statusListener.error(finalFeedback.toString());
			}
		}
		// The server gets a final Messages value in every case reaching this line, including
		// Timeout.
		oos.writeObject(finalFeedback);
		oos.flush();

		//close connection
		fileWriter.close();
		oos.close();
		ois.close();
		socket.close();
	}

	/**
	 * Sends the command, schema, a checksum computed from the local file and its length, then
	 * streams the file while a second task reads the server's progress and final result.
	 */
	private void uploadFileToServer(final FileTransferJob job) throws IOException, ClassNotFoundException {
		//send file to server - no caching
		final File file = new File(job.localFilePath);
		Socket socket = new Socket(ipServer, port);
		socket.setSoLinger(false, 0);
		socket.setSoTimeout(maxTimeout);
		final ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
		// Serialized descriptors also name superclasses, so Number (of Long) and Enum (of
		// Messages) must resolve too; any other class makes readObject throw
		// InvalidClassException.
		final ObjectInputStream ois = new ObjectInputStream(socket.getInputStream()) {
			//the server sends back only progress (Long) and the final Messages value
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				if (!name.equals(Long.class.getName()) && !name.equals(Number.class.getName())
						&& !name.equals(FileTransferStatusListener.Messages.class.getName()) && !name.equals(Enum.class.getName())) {
					throw new InvalidClassException(name, "Class not accepted");
				}
				return super.resolveClass(desc);
			}
		};

		//before send anything, generate checksum and send to server
		String checksum = Utils.getSha1Checksum(file);
		oos.writeObject(FileTransferJob.CommandType.UPLOAD_TO_SERVER);
		oos.writeObject(job.schema);
		oos.writeObject(checksum);
		// The server uses this length to know how many raw bytes follow.
		oos.writeLong(file.length());
		oos.flush();

		final BufferedInputStream fis = new BufferedInputStream(new FileInputStream(file));
		final byte[] buf = new byte[1024*1024]; // 1 MB

		// Writing and reading run concurrently so server feedback is consumed while the file is
		// still being sent.
		List<Callable<FileTransferStatusListener.Messages>> jobs = new LinkedList<Callable<FileTransferStatusListener.Messages>>();

		//send to server immediately
		Callable<FileTransferStatusListener.Messages> sendToServer = new Callable<FileTransferStatusListener.Messages>() {
			@Override
			public FileTransferStatusListener.Messages call() throws Exception {
				int bytesReadFromFile;
				// read returns -1 at end of file, ending the loop; this task's null result only
				// serves as a placeholder.
				while ((bytesReadFromFile = fis.read(buf, 0, buf.length)) > 0) {
					oos.write(buf, 0, bytesReadFromFile);
					oos.flush();
				}
				return null;
			}
		};
		jobs.add(sendToServer);

		//receive feedback from server
		Callable<FileTransferStatusListener.Messages> receiveFeedback = new Callable<FileTransferStatusListener.Messages>() {
			@Override
			public FileTransferStatusListener.Messages call() throws Exception {
				FileTransferStatusListener.Messages transferResult = null;
				// Loops until a Messages value arrives or a read times out.
				while (transferResult == null) {
					long bytesReceivedByServer = -1;
					Object feedback = getBytesTransmitted(ois);
					if (feedback != null) {
						if (feedback instanceof FileTransferStatusListener.Messages) {
							FileTransferStatusListener.Messages feed = (FileTransferStatusListener.Messages) feedback;
							transferResult = feed;
						} else {
							// Any other accepted object is progress, so the cast unboxes a Long.
							bytesReceivedByServer = (long) feedback;
							job.statusListener.bytesReceived(bytesReceivedByServer, file.length());
						}
					}
					// null means maxTimeout passed with no feedback.
					if (feedback == null) {
						transferResult = FileTransferStatusListener.Messages.Timeout;
						break;
					}
				}

				return transferResult;
			}
		};
		jobs.add(receiveFeedback);

		try {
			// invokeAll blocks until both tasks finish and returns their futures in list order.
			List<Future<FileTransferStatusListener.Messages>> results = executor.invokeAll(jobs);
			FileTransferStatusListener.Messages finalResult = null;
			for (Future<FileTransferStatusListener.Messages> result : results) {
				if (result != null) {
					try {
						// If receiveFeedback throws, finalResult keeps sendToServer's null and the
						// listener gets interrupted().
						finalResult = result.get(); //the last result (receiveFeedback) is kept
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
				}
			}
			if (finalResult != null) {
				switch (finalResult) {
				case Transfer_completed:
					job.statusListener.completed();
					break;
				default:
					job.statusListener.error(finalResult.toString());
					break;
				}
			} else {
				job.statusListener.interrupted();
			}
		} catch (InterruptedException e) {
			job.statusListener.interrupted();
		}

		fis.close();
		oos.close();
		ois.close();
		socket.close();
	}




	/***
	 * Reads the next feedback object sent by the server (progress in bytes or a final message).
	 * @return the feedback object, or null if the read timed out
	 * @throws IOException 
	 * @throws ClassNotFoundException 
	 */
	private Object getBytesTransmitted(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		Object feedback = null;
		try {
			// Other IOExceptions, such as end of stream, propagate and fail the feedback task.
			feedback = ois.readObject();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			//no return value
		}
		return feedback;
	}

}
