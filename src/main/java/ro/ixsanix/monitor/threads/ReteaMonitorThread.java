/*
 * Watches the hosts listed in a ReteaPanel table by probing each monitored row with HostReachable.
 * run wakes every 800 ms and checks the nextChek deadline. When it has passed, the next deadline
 * is set and a pass runs: every monitored row is first marked unknown and repainted, then probed
 * one at a time. A pass stops early once the deadline is reached. The public refresh() moves the
 * deadline to now, which starts a pass on the next wake and also ends the probing of a pass
 * already running. nextChek is the state shared between these paths.
 */
package ro.ixsanix.monitor.threads;

import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.monitor.gui.ReteaPanel;
import ro.ixsanix.monitor.gui.ReteaPanelEntry;
import ro.ixsanix.monitor.gui.TimeGetter;
import ro.ixsanix.monitor.ping.HostReachable;
import ro.ixsanix.utils.gui.table.AbstractTM;

public class ReteaMonitorThread extends MonitorThread {
    
    
    private ReteaPanel reteaPanel;

    /**
     * This value is replaced in the constructor, so the first pass comes one configured interval
     * after construction.
     */
    private Long nextChek = System.currentTimeMillis()+10*1000;
    private final static int SLEEPTIME=800;

    public ReteaMonitorThread(ReteaPanel reteaPanel){
        this.reteaPanel = reteaPanel;
        this.MIN_SLEEP_TIME = 10000;
        // MIN_SLEEP_TIME is set before this call, so the first deadline already uses the 10 s
        // floor.
        nextChek = System.currentTimeMillis()+getSleepTime();
    }

    @Override
    public void run() {
        while(true) {
            // The next deadline is set before the pass starts, so the time the probes take counts
            // toward the interval.
            if(nextChek < System.currentTimeMillis()){
                nextChek = System.currentTimeMillis()+getSleepTime();
                refresh(reteaPanel.getModel());    
            }else{
                sleepSome(SLEEPTIME);    
            }
            
            
        }
    }

    @Override
    protected long getSleepTime() {
        TimeGetter timeGetter = reteaPanel.getTimeGetter();
        long ttime = (timeGetter.getHours()*60+timeGetter.getMinutes())*60*1000;
        return Math.max(MIN_SLEEP_TIME,ttime);
    }

    // Makes the run loop start a new check pass right away
    @Override
    public void refresh() {
        // Because the probe loop runs only while nextChek >= now, this also cuts short any pass in
        // progress.
        nextChek = System.currentTimeMillis();
    }

    /**
     * The public refresh() is not synchronized, so it can change nextChek while this pass holds
     * the lock.
     */
    private synchronized void refresh(AbstractTM tableModel){
        try{
            Vector vector = tableModel.getData();
            Iterator it = vector.iterator();
            // x counts every row, monitored or not, so it stays equal to the row's index when that
            // row is repainted.
            int x = 0;
            while(it.hasNext()){
                ReteaPanelEntry entry = (ReteaPanelEntry) it.next();
                if(entry.isMonitor()){
                    entry.setUnknown(true);
                    tableModel.fireTableRowsUpdated(x,x);
                }
                x++;
            }

            it = vector.iterator();
            x = 0;
            // Each probe can block for up to 10 s. With the 10 s minimum interval, one host that
            // times out uses up the deadline, and the later rows stay unknown until the next pass.
            while(it.hasNext() && nextChek >=  System.currentTimeMillis()){
                ReteaPanelEntry entry = (ReteaPanelEntry) it.next();
                if(entry.isMonitor()){
                    entry.setReachable(HostReachable.isReachable(entry.getHost(),entry.getPort()));
                    tableModel.fireTableRowsUpdated(x,x);
                }
                x++;
            }

        }catch (Throwable th){
            th.printStackTrace();
        }

    }
}
