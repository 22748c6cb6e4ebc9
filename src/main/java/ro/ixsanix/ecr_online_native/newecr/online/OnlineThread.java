/*
 * A GenericOnlineThread whose run body is empty, so it returns at once when started.
 */
package ro.ixsanix.ecr_online_native.newecr.online;

public class OnlineThread extends GenericOnlineThread
{

    public OnlineThread()
    {
        super();
    }

    @Override
    public void run()
    {
    }
}
