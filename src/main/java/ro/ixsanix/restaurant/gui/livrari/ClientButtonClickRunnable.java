package ro.ixsanix.restaurant.gui.livrari;

/**
 * Run client button click
 * 
 */
class ClientButtonClickRunnable implements Runnable {

	/**
	 * Panel reference
	 */
	final LivrariMainPanel panel;

	/**
	 * Button listener constructor
	 * 
	 * @param panel
	 *            panel reference
	 */
	ClientButtonClickRunnable(LivrariMainPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		panel.clientButton.doClick();
	}
}
