/*
 * Provides a loop, run until the process ends, that sleeps and then calls refresh; subclasses
 * supply the work and the interval. An error from refresh is logged and the loop goes on.
 */
package ro.ixsanix.monitor.threads;

import ro.ixsanix.utils.Logger;

public class MonitorThread extends Thread{

    /**
     * This is a protected, non-final field, so subclass constructors can raise the floor; it is
     * read again in each cycle.
     */
    protected long MIN_SLEEP_TIME = 3*1000;

    @Override
    public void run() {
        while(true) {
            // The interval is computed anew in each cycle, so a change to the configured time
            // takes effect after the current sleep.
            long bed = Math.max(MIN_SLEEP_TIME, getSleepTime());
            sleepSome(bed);
            try{
                refresh();
                System.out.println("refresh\n");
            }catch (Throwable thw){
                Logger.logError(this,thw);
            }
        }
    }

    public void refresh(){
        
    }
    
    protected long getSleepTime(){
        return 30 * 1000;
    }

    /**
     * An interrupt only ends the current sleep early; the exception is swallowed and the loop
     * continues.
     */
    protected final void sleepSome(long sleepTimeInMs) {
        try {
            Thread.sleep(sleepTimeInMs);
        } catch (InterruptedException e) {
        }
    }

    
}
