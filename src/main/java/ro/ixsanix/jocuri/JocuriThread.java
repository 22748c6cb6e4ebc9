/*
 * Polling thread that reads one masa's record every timeout milliseconds and tells its
 * AlertListener when the stop time is near or past. It ends only after stopRunning sets the
 * volatile flag, which the loop sees once the current sleep ends.
 */
package ro.ixsanix.jocuri;

public class JocuriThread extends Thread {

	private long timeout; 
	private long alertBeforeMillis;
	private JocuriLogic logic;
	private int idTable;
	private volatile boolean stop = false;
	private AlertListener listener;
	
	public JocuriThread(JocuriLogic logic, long timeout, int idTable, long alertBefore, AlertListener listener) {
		this.logic = logic;
		this.timeout = timeout;
		this.idTable = idTable;
		this.alertBeforeMillis = alertBefore;
		this.listener = listener;
		setName("Jocuri masa " + idTable);
	}

	@Override
	public void run() {
		boolean alertBeforeTriggered = false; 
		while (!stop) {
			try {
				Thread.sleep(timeout);
			} catch (InterruptedException e) { }
			// Checking again after the sleep keeps a stop request made during the sleep from
			// producing one more alert.
			if (stop) {
				break;
			}
			long now = System.currentTimeMillis();
			MasaJocuri m = logic.getMasaById(idTable);
			// Past the stop time, alertStop fires on every pass until stopRunning is called.
			if (m.getStop() < now) {
				listener.alertStop(m.getLabel(), idTable);
			} else if (m.getStop() < now + alertBeforeMillis) {
				// Integer division truncates: 450,000 ms left gives 7, not 7.5.
				int minutesRem = (int)((m.getStop() - now) / 1000 / 60);
				// avertizarea se da o singura data pe interval
				if (!alertBeforeTriggered) {
					this.listener.alertWarning(minutesRem, m.getLabel(), idTable); 	
					alertBeforeTriggered = true;
				}
			} else {
				alertBeforeTriggered = false;
			}
		}
	}
	
	public void stopRunning() {
		this.stop = true;
	}
}
