// Stand-in for a fiscal device (cash register / fiscal printer): the program's serial drivers talk to it
// on a loopback TCP port, or on a pseudo-terminal that socat links to that port. Devices are hosts and
// are not rebuilt; this plays the device's side of the protocol and keeps the receipts it is sent.
package standin.fiscal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves one connection at a time on 127.0.0.1; {@link #linkPty(String)} puts a pseudo-terminal in
 * front of the port (socat), for the drivers that open a serial port by name.
 */
public abstract class FiscalDeviceStandIn implements AutoCloseable {

	/** A receipt as the device holds it: the sale lines, the amount sold and the amount paid. */
	public static class Receipt {
		public final List<String> lines = new ArrayList<String>();
		public double total;
		public double paid;
		public boolean closed;
		public int number;

		@Override
		public String toString() {
			return "Receipt " + number + " " + lines + " total=" + total + " paid=" + paid + (closed ? " closed" : " open");
		}
	}

	private final ServerSocket server;
	private final Thread acceptThread;
	private Process socat;
	private volatile boolean running = true;

	/** The receipts closed so far, in order. */
	protected final List<Receipt> closedReceipts = new ArrayList<Receipt>();
	/** The receipt open now, or null. */
	protected Receipt open;
	protected int lastReceiptNumber;

	protected FiscalDeviceStandIn(int port) throws IOException {
		server = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"));
		acceptThread = new Thread(getClass().getSimpleName()) {
			@Override
			public void run() {
				while (running) {
					try (Socket s = server.accept()) {
						serve(s.getInputStream(), s.getOutputStream());
					} catch (IOException e) {
						// connection closed: wait for the next one
					}
				}
			}
		};
		acceptThread.setDaemon(true);
		acceptThread.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/**
	 * Makes a pseudo-terminal at path (a symbolic link to the slave side) whose bytes socat carries to
	 * this port and back; returns once the link exists.
	 */
	public void linkPty(String path) throws IOException, InterruptedException {
		new java.io.File(path).delete();
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + path, "tcp:127.0.0.1:" + getPort()).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
		for (int i = 0; i < 100 && !new java.io.File(path).exists(); i++) {
			Thread.sleep(50);
		}
		if (!new java.io.File(path).exists()) {
			throw new IOException("socat made no pseudo-terminal at " + path);
		}
	}

	/** Answers the frames of one connection until it closes. */
	protected abstract void serve(InputStream in, OutputStream out) throws IOException;

	public synchronized List<Receipt> getClosedReceipts() {
		return new ArrayList<Receipt>(closedReceipts);
	}

	/** Waits until count receipts are closed or millis pass; returns the closed receipts. */
	public synchronized List<Receipt> waitForClosedReceipts(int count, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (closedReceipts.size() < count && System.currentTimeMillis() < end) {
			wait(100);
		}
		return getClosedReceipts();
	}

	protected synchronized Receipt openReceipt() {
		if (open == null) {
			open = new Receipt();
		}
		return open;
	}

	/** Closes the open receipt when it is paid in full; returns whether it did. */
	protected synchronized boolean closeIfPaid() {
		if (open == null || open.paid < round(open.total) - 0.001) {
			return false;
		}
		open.closed = true;
		open.number = ++lastReceiptNumber;
		closedReceipts.add(open);
		open = null;
		notifyAll();
		return true;
	}

	protected static double round(double value) {
		return Math.round(value * 100) / 100.0;
	}

	@Override
	public void close() throws IOException {
		running = false;
		if (socat != null) {
			socat.destroy();
		}
		server.close();
	}
}
