package ro.ixsanix.ecr;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import purejavacomm.SerialPort;

/**
 * Used to read from InStream/OutStream
 * Implements a automated method of reading
 * messages from the ecr  (requires defragmentation)
 */
public abstract class SerialReaderImpl extends SerialReader
{
	/**Buffer used for reading from serial port*/
	private byte[] buffer = new byte[10*1024];
	/**Used for storing defragmented incoming messages*/
	private Vector messages = new Vector();
    
    /**
     * Wait and notify object between the background read thread and callers of read.
     */
    private final Object WAIT_LOCK = new Object();
	
    /**
     * Creates a new Reader_serial_impl implementation
     * @param input The inputstream that feeds the reader
     * @param serial The port of the stream
     */
	public SerialReaderImpl(final InputStream input,final SerialPort serial)
	{
		super(input,serial);
        try
        {
            // A 10 ms receive timeout makes input.read return regularly, so the thread releases
            // the lock and sees close in time.
            serial.enableReceiveTimeout(10);
        }catch (Exception e)
        {
            e.printStackTrace();
            throw new RuntimeException();
        }
		Thread t = new Thread()
		{
			public void run()
			{
				try
				{
					int n = 0;
					// This background thread owns the stream; parsed messages reach callers only
					// through addMessage.
					while (!isReaderClosed())
					{
                        ECR_CLOSED_LOCK.lock();
                        try
                        {
                            if(isReaderClosed())
                                return;
                            // Read under the lock and after rechecking the closed flag, so the
                            // port is never read after close.
                            n = input.read(buffer);
                        }finally
                        {
                            ECR_CLOSED_LOCK.unlock();
                        }
						if (n > 0)// received something
						{
							dataArrived(buffer, 0, n);
						}
                        else if(n == -1)
                        {
                            // End of stream ends the thread; the finally marks the reader closed
                            // so callers get IOException.
                            return;
                        }
					}				
				}catch (Exception e)
				{
					log(e);
				}
				finally
				{
					// Any exit of this thread, including an exception, closes the reader so
					// waiting readers fail instead of timing out forever.
					close();
				}
			}
		};
		t.start();
	}

	/**
	 * Reads the next message from the input
	 * @param timeout Tiemout for next message
	 * @return Object message or NULL if timeout
	 * @throws IOException On read error
	 */
	private Object nextMessage(long timeout) throws IOException
	{
		// Deadline in ms; for example timeout 2000 at time T gives up at T+2000 even after several
		// wakeups.
		long stop = System.currentTimeMillis() + timeout;
		Object next = null;
        synchronized (WAIT_LOCK)
        {
            // Loops because a notify may wake this thread without a message for it, or another
            // reader may take it first.
            while ((next = nextMessage()) == null)
            {
                long delay = stop - System.currentTimeMillis();
                if (delay<=0)
                    break;
                try
                {
                    WAIT_LOCK.wait(delay);
                }catch (InterruptedException e)
                {
                    log(e);
                }
            }
        	return next;
        }
	}

    /**
     * Extracts the next message from the nessage CompleteList
     * @return Object null OR message
     * @throws IOException if reader was manually closed
     */
    private Object nextMessage() throws IOException
    {
        // A closed reader throws even if messages are still queued, so queued messages are lost.
        if(isReaderClosed())
            throw new IOException();
        return messages.size() > 0 ? messages.remove(0): null;
    }
    
    /**
     * Parses the incoming data into messages
     * @param buffer the buffer containing the data
     * @param off Offset from start of the segment
     * @param len Lenght of data
     */
    protected abstract void dataArrived(byte[] buffer,int off,int len);
    
	/**
	 * Adds the next coplete message in the queue
	 * @param message
	 */
	public final void addMessage(Object message)
	{
		if(message!=null)
		{
			messages.add(message);
            // Notify is done under the same lock as the wait, so a waiting reader wakes for the
            // new message.
            synchronized (WAIT_LOCK)
            {
                WAIT_LOCK.notifyAll();
            }
		}
	}
	
	/**
	 * Returns the first complete message
	 * @param timeout ms to wait
	 * @return Object a complete message or NULL if timeout reached
	 */
	public Object read(int timeout) throws IOException
	{
		return nextMessage(timeout);
	}
	
	/**
	 * Clears the data that arrived
	 */
	public void clearReader()
	{
		super.clearReader();
		// Queued parsed messages are dropped too, not only bytes still in the stream.
		messages.clear();
	}
}
