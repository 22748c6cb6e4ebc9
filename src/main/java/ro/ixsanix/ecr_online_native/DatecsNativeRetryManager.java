/*
 * Decides, from a start timestamp, whether another attempt should be made.
 */
package ro.ixsanix.ecr_online_native;

public interface DatecsNativeRetryManager
{
	public boolean mustRetryNow(long startTime);
}
