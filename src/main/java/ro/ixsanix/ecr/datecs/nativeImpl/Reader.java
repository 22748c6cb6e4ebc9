/*
 * Abstract base for receiving data from the serial link. It holds the input stream, the port
 * wrapper, a CRC helper and fixed buffers, and leaves the receiving logic to subclasses through
 * dataArrived, read, clear and queueSize. Logging goes to the EcrLogger when one is set and to
 * Logger otherwise.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

import java.io.IOException;
import java.io.InputStream;

import ro.ixsanix.utils.Logger;

public abstract class Reader {

    protected final Crc crcCalculator = new Crc();

    /**
     * Fixed 8192-byte array, twice the size of buffer.
     */
    protected byte[] currentMessage = new byte[8192];

    protected byte[] buffer = new byte[4096];

    protected int currentPosition = 0;

    protected InputStream input;

    protected SerialPortWrapper port;

    protected EcrLogger ecrLogger;

    protected Listener listener;

    public Reader(InputStream input, SerialPortWrapper port) {
        this.input = input;
        this.port = port;
    }

    public final void setEcrLogger(EcrLogger logger) {
        this.ecrLogger = logger;
    }

    /**
     * Falls back to the global Logger while no EcrLogger is set.
     */
    public final void logDebug(String s) {
        if(this.ecrLogger == null)
            Logger.logDebug(this, s);
        else
            this.ecrLogger.logDebug(this,s);
    }

    /**
     * On that fallback only the exception text is logged, at warning level.
     */
    public final void logException(Exception e) {
        if(this.ecrLogger == null)
            Logger.logWarning(this, e.toString());
        else
            this.ecrLogger.logException(this,e);
    }

    /** Execute on new data event. */
    abstract protected void dataArrived(byte[] data, int offset, int length);

    /** Wait for data available in the internal queue. */
    abstract public ArrivedMessage read(int timeout) throws IOException, Exception;

    /** Clear the input buffer. */
    abstract public void clear();

    abstract public int queueSize();

    /**
     * Does nothing unless a subclass overrides it.
     */
    protected void fireEvent(EventType event) {
    }

    /**
     * The listener is null until this is called.
     */
    public void setListener(Listener l) {
        this.listener = l;
    }

}
