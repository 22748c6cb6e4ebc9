/*
 * Runnable that presses the main panel's client button programmatically, so its listeners fire as
 * on a real click.
 */
package ro.ixsanix.restaurant.gui.erpsales;

class ClientButtonClicker implements Runnable {

	final ErpSalesMainPanel mainPanel;

	ClientButtonClicker(ErpSalesMainPanel mainPanel) {
		this.mainPanel = mainPanel;
	}


	public void run() {
		mainPanel.clientButton.doClick();
	}
	
} // class ClientButtonClicker
