package ro.ixsanix.ecr;

/**
 * Interface that reroutes any error
 * possible occuring during driver process
 * outside into a gui/nogui implmentation
 */
public interface SerialDriverInterface
{
    /**Posible gui reaction to ecr error*/
	public static final int RETRY = 0;
    /**Posible gui reaction to ecr error*/
	public static final int IGNORE = 1;
    /**Posible gui reaction to ecr error*/
	public static final int ANULARE = 2;
	
    /**
     * Called when the ecr is missing at startup 
     * Called when ecr cannot write and cannot find
     * the ecr anymore
     * @return RETRY, IGNORE or ANULARE depending GUI reaction to
     * this event
     */
    public int deviceNotPresent(boolean notifications);
    
    /**
     * Called if the serial port is deleted
     * @param boolean notifications
     * @return RETRY, IGNORE or ANULARE depending GUI reaction to
     * this event
     */
    public int deviceRemoved(boolean notifications);
}
