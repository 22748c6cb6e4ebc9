/*
 * Writes byte arrays to a serial output stream under the writer's monitor, so concurrent writes
 * and flushes do not interleave, and logs each write as hex and text to the EcrLogger when one is
 * set, or to the general Logger otherwise. Write errors come back as a false return, not as
 * exceptions.
 */
package ro.ixsanix.ecr;

import java.io.IOException;
import java.io.OutputStream;

import ro.ixsanix.utils.Logger;

public class SerialWriter {

	private OutputStream out;
	private boolean closed = false;
	private EcrLogger logger;

	public SerialWriter(OutputStream out) {
		if (out == null) {
			throw new NullPointerException();
		}
		this.out = out;
	}

	public final synchronized boolean writetoport(byte[] array) {

		try {
			writetoport_NOFLUSH_Internal(array);
			flushInternal();
			return true;
		} catch (IOException e) {
			log(e);
			return false;
		}
	}

	/**
	 * Leaves the bytes buffered so several writes can go out with one later flush.
	 */
	public final synchronized boolean writetoport_NOFLUSH(byte[] array) {

		try {
			writetoport_NOFLUSH_Internal(array);
			return true;
		} catch (IOException e) {
			log(e);
			return false;
		}
	}

	public final synchronized boolean flush() {

		try {
			flushInternal();
			return true;
		} catch (IOException e) {
			log(e);
			return false;
		}
	}

	private void writetoport_NOFLUSH_Internal(byte[] array) throws IOException {
		// A null array writes nothing and the caller still gets true.
		if (array != null) {
			out.write(array);
			log("writing: " + BinaryUtils.toHexString(array) + ", string = "
					+ new String(array));
		}
	}

	private void flushInternal() throws IOException {
		out.flush();
	}

	public final boolean isClosed() {
		return closed;
	}

	/**
	 * Only sets the flag read by isClosed; the stream is not closed here.
	 */
	public final void close() {
		closed = true;
	}

	public void log(String s) {
		if (logger == null) {
			Logger.logVerbose(this, s);
		} else {
			logger.log(s);
		}
	}

	public void log(Exception e) {
		if (logger == null) {
			Logger.logVerbose(this, "Exception: " + e.getMessage());
		} else {
			logger.log(this, e);
		}
	}

	public void setLogger(EcrLogger logger) {
		this.logger = logger;
	}
}
