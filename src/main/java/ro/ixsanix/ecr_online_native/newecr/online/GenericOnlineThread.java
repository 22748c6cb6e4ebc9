/*
 * Base for stoppable online workers: stop sets a flag, and from then on isRunning throws
 * ProcessDestroyed, so loops in run can poll it to quit.
 */
package ro.ixsanix.ecr_online_native.newecr.online;

import ro.ixsanix.ecr_online_native.newecr.ProcessDestroyed;

public abstract class GenericOnlineThread implements Runnable
{

	private boolean STOPED = false;

	public void isRunning() throws ProcessDestroyed
	{
		if ( STOPED )
			throw new ProcessDestroyed();
	}

	public void stop()
	{
		STOPED = true;
	}
}
