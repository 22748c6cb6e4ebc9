/*
 * Refreshes the main panel's orders around its current order every 30 seconds, for as long as the
 * thread runs. An interrupt only cuts the current wait short, and the loop carries on.
 */
package ro.ixsanix.restaurant.gui.livrari;

/**
 * thread which periodically calls the refresh
 * 
 * 
 */
class OrderRefreshThread extends Thread {

	final LivrariMainPanel mainPanel;

	OrderRefreshThread(LivrariMainPanel mainPanel) {
		super();

		this.mainPanel = mainPanel;
	}

	@Override
	public void run() {

		while (true) {

			this.mainPanel.refreshOrders(this.mainPanel.currentOrder, false,
					true);

			try {
				Thread.sleep(30000);
			} catch (final InterruptedException e) {
				// ignored, keep refreshing
			}
		}
	}
}
