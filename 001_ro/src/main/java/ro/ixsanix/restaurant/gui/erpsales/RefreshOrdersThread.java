package ro.ixsanix.restaurant.gui.erpsales;

class RefreshOrdersThread extends Thread {
	final ErpSalesMainPanel mainPanel;

	RefreshOrdersThread(ErpSalesMainPanel mainPanel) {
		super();
		this.mainPanel = mainPanel;
	}

	/**
	 * Refreshes the current order every 30 s for as long as the program runs; an interrupt only
	 * cuts one wait short.
	 */
	public void run() {
		while (true) {
			mainPanel.refreshOrders(mainPanel.currentOrder);
			try {
				Thread.sleep(30000L);
			} catch (InterruptedException e) {
			}
		}
	}
}
