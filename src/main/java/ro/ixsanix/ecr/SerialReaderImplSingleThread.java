package ro.ixsanix.ecr;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import purejavacomm.SerialPort;

/**
 * Single threaded reader
 * 
 *
 */
public abstract class SerialReaderImplSingleThread extends SerialReader
{
	/**Buffer used for reading from serial port*/
	private byte[] buffer = new byte[10*1024];
	/**Used for storing defragmented incoming messages*/
	private Vector messages = new Vector();
    
	/**
     * Creates a new Reader_serial_impl implementation
     * @param input The inputstream that feeds the reader
     * @param serial The port of the stream
     */
	public SerialReaderImplSingleThread(final InputStream input,final SerialPort serial)
	{
		super(input,serial);
        try
        {
            // Receive timeout of 5 ms bounds each in.read call, so the deadline below is checked
            // often.
            serial.enableReceiveTimeout(5);
        }catch (Exception e)
        {
            e.printStackTrace();
            throw new RuntimeException();
        }
	}

	/**
	 * Reads a message from the input
	 * @param timeout Tiemout for next message
	 * @return Object message or NULL if timeout
	 * @throws IOException On read error
	 */
	private Object nextMessage(int timeout) throws IOException
	{
		// No background thread: reading and parsing happen on the caller's thread inside this
		// loop.
		long stop = System.currentTimeMillis() + timeout;
		Object next = null;
        while(true)
        {
            next = nextMessage();
            if(next!=null)
                return next;
			long delay = stop - System.currentTimeMillis();
			// Returns null on timeout; the queue is checked once more before giving up on every
			// pass.
			if (delay<=0)
		        return next;
            int size;
            ECR_CLOSED_LOCK.lock();
            try
            {
                if(isReaderClosed())
                    throw new IOException();
                size = in.read(buffer);
            }finally
            {
                ECR_CLOSED_LOCK.unlock();
            }
            if (size > 0)
			{
                dataArrived(buffer, 0, size);
			}else if(size == -1)
			{
				// End of stream closes the reader; the next pass throws IOException from
				// nextMessage.
				close();
			}
        }
	}

    /**
     * Extracts the next message from the nessage CompleteList
     * @return Object null OR message
     * @throws IOException if reader was manually closed
     */
    private Object nextMessage() throws IOException
    {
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
		// dataArrived runs on the calling thread here, so no notify is needed.
		if(message!=null)
		{
			messages.add(message);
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
		messages.clear();
	}
}
