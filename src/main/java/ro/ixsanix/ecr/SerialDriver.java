package ro.ixsanix.ecr;

import java.io.IOException;
import java.util.Vector;

import ro.ixsanix.utils.Logger;

/**
 * Resposible for connecting/disconnecting
 * the driver and gui interface.<br> Useful
 * to detect outside events 
 */
public abstract class SerialDriver implements SerialIOBuilder,
                                              SerialDeviceDetector
{
    /** Default name for the driver's thread*/
    private static final String DEFAULT_NAME = "Serial Driver Thread";
    
    /** The interface to communicate with the outside world */
    private SerialDriverInterface driverInterface;
    
    /**Port instance of the current Ecr */
    private SerialPortInstance portInstance;
    
    /** The writer to write to the Ecr */
    private SerialWriter writer;
    
    /** The reader to read from the Ecr */
    private SerialReader reader;
    
    /** Determines if the driver is still running(still interested in 
     *  busines with Ecr)
     */
    private boolean running = true;
    
    /** Determines if the driver is started */
    private boolean started = false;
    
    /** Last detected port (protocol dependent) */
    private String lastDetectedFile;
    
    /** If enables, errors will prompt only if GUI Present */
    protected boolean notifications;
    
    /** Vector of supported serial ports (enabled) */ 
    protected Vector filters = new Vector();
    
    /**
     * Creates a new SerialDriver,using the default driverInterface
     * @param lastDetectedFile preferred driver
     */
    public SerialDriver(String lastDetectedFile)
    {
        // A null name falls back to a fixed key, so getLastDetectedFile never returns null unless
        // setLastDetectedFile is later given null.
        if(lastDetectedFile == null)
            
        	this.lastDetectedFile = "_last_detected_serial_driver_";
        else
            this.lastDetectedFile = lastDetectedFile;
        driverInterface = new SerialDriverInterfaceImpl();
    }
    
    /**
     * Returns the filter list
     * @return a vector of supported ports
     */
    public Vector getFilters()
    {
        return filters;
    }
    
    /**
     * Sets the filters for the serial driver. Used if even GUI not present
     * to filter between ports
     * @param filters list of enabled, supported ports
     */
    public void setFilters(Vector filters)
    {
        this.filters = filters;
    }
    
    /**
     * Let's driver know if there is a GUI present
     * to prompt user about errors
     * @param boolean notifications if there is a GUI
     */
    public void setNotifications(boolean notifications)
    {
        this.notifications = notifications;
    }
    
    /**
     * Returns the last detected port
     * @return String the last detected port,driver dependent
     */
    public final String getLastDetectedFile()
    {
        return lastDetectedFile;
    }
    
    /**
     * Sets the last detected port,driver dependent
     * @param String the last detected port
     */
    public final void setLastDetectedFile(String lastDetectedFile)
    {
        this.lastDetectedFile = lastDetectedFile;
    }
    
    /**
     * Starts the driver(come back from deconnected/deleted serial event 
     * Or ignore removed serial)
     */
    public final void start()
    {
        // Unsynchronized fast path; the running flag is checked again under the lock because stop
        // may clear it between the two checks.
        if(started||!running) return;
        
        synchronized (this)
        {
			if (!isRunning())
				return;
			started = true;
            // Once stop has cleared running, start returns early before reaching this line, so a
            // stopped driver is never restarted here.
            running = true;
            
            Thread t = new Thread()
            {
                public void run()
                {
                    // Detection and the whole sell loop run on the new thread, so start returns at
                    // once and the caller is never blocked by the dialogs raised during detection.
                    boolean b = detect(true);
                    EcrLogic.getInstance().ecrConnected(b);
                    if (b)
                        startDriver();
                }
            };
            String name = getDriverName();
			if (name == null)
				name = DEFAULT_NAME;
			t.setName(name);
            t.start();
        }
    }
    
    /**
     * Stops the receipt control
     */
    public final synchronized void stop()
    {
        // Only clears the flag and closes the port; the loops in detect and startDriver notice it
        // on their next isRunning check and exit by themselves.
        Logger.logVerbose(this,">>>>>>>>>>>>>> STOPING ECR <<<<<<<<<<<<");
        running = false;
		// Closing the port also closes its reader, which makes a pending read throw IOException
		// and unblocks the driver thread.
		if (portInstance != null)
			portInstance.close();
    }
    
    /**
     * Returns the running status of the driver
     * @return boolean running status
     */
    public final boolean isRunning()
    {
        return running;
    }
    
    /**
     * Sets the Interface for outside interaction. Needs
     * to be nonull
     * @param newInterface the Interface for outside interaction
     */
    public final void setDriverInterface(SerialDriverInterface newInterface)
    {
        if(newInterface != null)
            driverInterface = newInterface;
    }
    
    /**
     * Returns the SerialDriverInterface of this Driver
     * @return current SerialDriverInterface
     */
    public final SerialDriverInterface getDriverInterface()
    {
        return driverInterface;
    }
    
    /**
     * Detects the ecr
     * @return boolean true if detected
     */
    public final boolean detect()
    {
       // Used after a failed write or read, so the user is first asked through deviceRemoved
       // before any rescan.
       boolean b = detect(false);
       EcrLogic.getInstance().ecrConnected(b);
       return b;
    }
    
    private boolean detect(boolean firstDetection)
	{
		// The old instance is closed before rescanning so the same port can be opened again by
		// SerialUtils.detect.
		if (portInstance != null)
			portInstance.close();
		if (!firstDetection)
		{
			Logger.logVerbose(this, "ECR INTERFACE: ecrRemoved()");
			int result = driverInterface.deviceRemoved(notifications);
			// Any answer other than RETRY, including IGNORE and ANULARE, stops the driver.
			if (result != SerialDriverInterface.RETRY)
			{
				Logger.logVerbose(this, "ECR INTERFACE: user choose IGNORE");
				stop();
				return false;
			}
			else
			{
				Logger.logVerbose(this, "ECR INTERFACE: user choose RETRY");
			}
		}
		while (isRunning())
		{
			SerialPortInstance ecr;
			// Holding the driver lock during the scan makes stop wait until a port is either
			// installed or not found, so a port found just as stop runs is still stored where a
			// later stop can close it.
			synchronized (this)
			{
				if (!isRunning())
					return false;
				ecr = SerialUtils.detect(buildSpeeds(),
						getLastDetectedFile(), this, this, filters);
				if (ecr != null)
				{
					updateEcrPortInstance(ecr);
					return true;
				}
			}
			// Half a second pause between scans keeps a missing device from being polled in a
			// tight loop.
			SerialUtils.sleep(500);
			if (!isRunning())
				return false;
			if (ecr == null)
			{
				// before detecting we need user input
				// for retry OR cancel(ignore)
				Logger.logVerbose(this, "ECR INTERFACE: ecrRemoved()");
				// The first scan reports the device as not present; later scans report it as
				// removed, so the user sees the matching message.
				int result = firstDetection ? 
							driverInterface.deviceNotPresent(notifications):
							driverInterface.deviceRemoved(notifications);
				if (result != SerialDriverInterface.RETRY)
				{
					Logger.logVerbose(this,"ECR INTERFACE: user choose IGNORE");
					stop();
					return false;
				}
				else if (result == SerialDriverInterface.RETRY)
				{
					Logger.logVerbose(this, "ECR INTERFACE: user choose RETRY");
				}
			}
		}
		return false;
	}
    
    /**
     * Writer and reader are cached from the instance; they may be null if the instance was built
     * without an IO builder.
     */
    private void updateEcrPortInstance(SerialPortInstance ecr)
    {
        portInstance = ecr;
        writer = portInstance.getWriter();
        reader = portInstance.getReader();
    }
    
    /**
     * Writes the data to the ecr. If writing fails, does a redetection
     * If redetect fails, signals outside
     * @param b byte[] to be written
     */
    protected void write(byte[] b) throws EcrClosedException
    {
        // A failed write triggers a redetection, but the bytes are not sent again on the new port.
        if(!writer.writetoport(b))
        {
            boolean detected = detect();
            if(!detected)
                throw new EcrClosedException();
        }
    }
    
    /**
     * Returns a object from the reader
     * @param timeout no miliseconds to wait
     * @return Object null if timeout exceeded
     * @throws EcrClosedException if the ecr is closed/deleted
     */
    protected final Object read(int timeout) throws EcrClosedException
    {
        Object obj = null;
        try
        {
            obj = reader.read(timeout);
        } catch (IOException e)
        {
            // After a successful redetection this returns null, the same as a timeout, so callers
            // cannot tell the two apart.
            boolean detected = detect();
            if(!detected)
                throw new EcrClosedException();
        }
        return obj;
    }
    
    protected final void clearReader()
    {
        reader.clearReader();
    }
    
    /**
     * Used to return the name of the driver thread
     * @return String name of the driver
     */
    public String getDriverName()
    {
        return DEFAULT_NAME;
    }
    
    /**
     * To be implemented by the real driver
     */
    protected abstract void startDriver();
    
    protected abstract Integer[] buildSpeeds();
}
