package ro.ixsanix.ecr_online_native;

/**
 * Allows retries while fewer than timeout milliseconds have passed since startTime, 15000 by
 * default; e.g. 14999 ms elapsed gives true, 15000 gives false.
 */
public class DefaultDatecsNativeRetryManager implements DatecsNativeRetryManager
{
	private long timeout;
	
	public DefaultDatecsNativeRetryManager()
	{
		timeout = 15000;
	}
	
	public DefaultDatecsNativeRetryManager(long to)
	{
		timeout = to;
	}
	
	public boolean mustRetryNow(long startTime)
	{
		if( (System.currentTimeMillis() - startTime) < timeout)
		{
			return true;
		}
		return false;
	}
}
