package ro.ixsanix.restaurant.gui.erpsales;

import javax.swing.SwingUtilities;

class RefreshOrdersThread extends Thread {
	final ErpSalesMainPanel mainPanel;

	RefreshOrdersThread(ErpSalesMainPanel mainPanel) {
		super();
		this.mainPanel = mainPanel;
	}

	/**
	 * Refreshes the current order every 30 s on the Swing event thread, until a later login or a
	 * logout replaces this thread; an interrupt only cuts one wait short.
	 */
	public void run() {
		while (mainPanel.refreshThread == this) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (mainPanel.refreshThread == RefreshOrdersThread.this) {
						mainPanel.refreshOrders(mainPanel.currentOrder);
					}
				}
			});
			try {
				Thread.sleep(30000L);
			} catch (InterruptedException e) {
			}
		}
	}
}
