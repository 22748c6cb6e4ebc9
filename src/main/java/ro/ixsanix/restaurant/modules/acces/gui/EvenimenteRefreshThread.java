package ro.ixsanix.restaurant.modules.acces.gui;

/**
 * Reloads the events list every 500 ms for as long as the process runs.
 */
class EvenimenteRefreshThread extends Thread {
	final AccesFOPanel panel;

	EvenimenteRefreshThread(AccesFOPanel panel) {
		this.panel = panel;
	}

	public void run() {
		while (true) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			panel.evenimente.refreshTable();
		}
	}
}
