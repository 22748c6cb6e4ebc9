/*
 * Refreshes the disk table every interval set in the DiskPanel, using rows rebuilt by DiskLogic
 * from the saved settings and the current partitions.
 */
package ro.ixsanix.monitor.threads;

import java.util.Vector;

import ro.ixsanix.monitor.gui.DiskPanel;
import ro.ixsanix.monitor.gui.TimeGetter;
import ro.ixsanix.monitor.logic.DiskLogic;
import ro.ixsanix.utils.gui.table.AbstractTM;

public class DiskMonitorThread extends MonitorThread{

    private DiskPanel diskTablePanel;
    
    public DiskMonitorThread(DiskPanel diskTablePanel){
        // Raises the floor to 10 s, so an interval of 0 h 0 min rescans every 10 s instead of
        // every 3 s.
        this.MIN_SLEEP_TIME = 10*1000;
        this.diskTablePanel = diskTablePanel;
    }

    @Override
    protected long getSleepTime() {
        TimeGetter timeGetter = diskTablePanel.getTimeGetter();
        long result = (timeGetter.getHours()*60+timeGetter.getMinutes())*60*1000;
        return Math.max(MIN_SLEEP_TIME,result);
    }

    @Override
    public void refresh(){
        // Each refresh reloads diskconfig.bin and measures every partition again before the
        // model's data is replaced.
        AbstractTM tableModel = diskTablePanel.getModel();
        Vector vector = DiskLogic.getVectorOfEntry();
        tableModel.refresh(vector);
    }
}
