package ro.ixsanix.ecr;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.ReentrantLock;

import purejavacomm.SerialPort;

import ro.ixsanix.utils.Logger;

/**
 * Used to read from InStream/OutStream
 *
 * This is the background class for reading
 * from SerialPort.  <br>
 * Here is implemented all the basic function
 * of a reader <br>
 *
 */
public abstract class SerialReader
{
    /**The InputStream used for reading*/
    protected InputStream in;
    /**The SerialPOrt instance used for conditional reading*/
    protected SerialPort serial;
    /**Tells wheter the reader is closed or not*/
    private boolean closed = false;
    /** Logger for debugging */
    private EcrLogger logger;
    
    /**
     * Fair lock shared by stream reads, clearReader and port close, so the port is not closed in
     * the middle of a read.
     */
    protected final ReentrantLock ECR_CLOSED_LOCK = new ReentrantLock(true);
    
    /**
     * All reader inputStream/serialPort
     * @param in inputStream
     * @param serial SerialPort
     */
    public SerialReader(InputStream in,SerialPort serial)
    {
        if(in ==null || serial ==null)
            throw new NullPointerException();
        this.in=in;
        this.serial = serial;
    }
    
    /**
     * Checks wheter the reader was manualy stopped by a call close
     * @return boolean true if the reader was stopped by cal close
     */
    public final boolean isReaderClosed()
    {
        return closed;
    }
    
    /**
     * Stops the reader gently
     */
    public final void close()
    {
        // Only sets a flag; the stream itself is closed by SerialPortInstance.close.
        closed = true;
    }
    
    /**
     * Logging
     * @param String
     */
    public void log(String s)
    {
    	if(logger == null)
		{
			Logger.logVerbose(this, s);
		}
		else
		{
			logger.log(s);
		}
    }
    
    /**
     * Logging
     * @param Exception e
     */
    public void log(Exception e)
    {
        if(logger == null)
        {
            Logger.logVerbose(this, "Exception: "+e.getMessage());
        }
        else
        {
            logger.log(this,e);
        }
    }
    
    
    /**
     * Customized logging
     * @param logger EcrLogger
     */
    public void setLogger(EcrLogger logger)
    {
        this.logger = logger;
    }
    
    /**
     * Returns the custom lock used for reading ecr online messages
     */
    public final ReentrantLock getLock()
    {
        return ECR_CLOSED_LOCK;
    }
    
    /**
     * Reads and returns a message
     * @param timeout timeout if reading a message takes too long
     * @return Object message
     */
    public abstract Object read(int timeout) throws IOException;
    
    /**
     * Clears the input stream
     */
    public void clearReader()
    {
        ECR_CLOSED_LOCK.lock();
        try
        {
            // Checked under the lock, so the stream is not touched after the reader was closed.
            if(!isReaderClosed())
            {
                int size = in.available();
                if(size > 0)
                    in.skip(size);
            }
        } catch (IOException e)
        {
            log(e);
        }finally
        {
            ECR_CLOSED_LOCK.unlock();
        }
    }
}
