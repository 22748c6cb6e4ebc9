/*
 * Watches one game table on a background thread and tells an AlertListener when its stop time is
 * near and when it has passed. Each loop sleeps for interval milliseconds, reloads the table by id
 * from JocuriLogic and compares its stop time with the clock. stopRunning sets a volatile flag
 * that is checked before and after each sleep.
 */
package ro.ixsanix.jocuri;

public class JocuriThread extends Thread {
	
	private long interval;
	private long alertBefore;
	private JocuriLogic logic;
	private int tableId;

    private volatile boolean stopRequested = false;
    private AlertListener listener;

    public JocuriThread(JocuriLogic logic, long interval, int tableId, long alertBefore, AlertListener listener) {
        this.logic = logic;
        this.interval = interval;
        this.tableId = tableId;
        this.alertBefore = alertBefore;
        this.listener = listener;

        this.setName("Jocuri masa " + tableId);
    }

    public void run() {
        // Records whether the warning for the current approach was already sent; it is cleared
        // once the table leaves the warning window.
        boolean sendAlertBefore = false;

        while (!stopRequested) {
            try {
                sleep(interval);
            }
            catch (InterruptedException e1) {}
            if (stopRequested) {
                break;
            }
            
            long now = System.currentTimeMillis();
            MasaJocuri table = logic.getMasaById(tableId);
            // Once the stop time has passed, alertStop fires on every tick, not just once.
            if (table.getStop() < now) {
            	listener.alertStop(table.getLabel(), tableId);
            }
            else if (table.getStop() < now + alertBefore) {
        		// Example: 150000 ms left gives 150000/1000/60 = 2 minutes, truncated toward zero.
        		int minutes = (int) ((table.getStop() - now)/1000/60);
            	// warn only once per approach to the stop time
            	if (!sendAlertBefore) {
            		listener.alertWarning(minutes, table.getLabel(), tableId);
            	}
            	sendAlertBefore = true;
            }
            else {
            	sendAlertBefore = false;
            }
        }
    }

    public void stopRunning() {
        stopRequested = true;
    }
}
