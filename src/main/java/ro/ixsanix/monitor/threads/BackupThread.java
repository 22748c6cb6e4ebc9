/*
 * Runs a backup through Backup.backup after each sleep, with the interval read from a TimePanel at
 * the start of every cycle.
 */
package ro.ixsanix.monitor.threads;

import ro.ixsanix.monitor.gui.TimePanel;
import ro.ixsanix.utils.Backup;

public class BackupThread extends MonitorThread {
    
    private TimePanel backupPanel;
    
    public BackupThread(TimePanel backupPanel){
        this.backupPanel = backupPanel;
    }

    @Override
    protected long getSleepTime() {
        // For example, 1 h 30 min gives (60+30)*60*1000 = 5,400,000 ms, and 0 h 0 min gives 0,
        // which is raised to MIN_SLEEP_TIME (3000 ms).
        long sleepTime = (backupPanel.getHours()*60+backupPanel.getMinutes())*60*1000;
        return Math.max(MIN_SLEEP_TIME,sleepTime);
    }

    @Override
    public void refresh() {
        System.out.println("Must do backup");
        Backup.backup(true,"monitor",true);
    }
}
