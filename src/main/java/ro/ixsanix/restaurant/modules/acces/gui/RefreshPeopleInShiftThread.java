package ro.ixsanix.restaurant.modules.acces.gui;

/**
 * Refreshes the people count every 5 seconds for as long as the process runs; an interrupt only
 * shortens one wait.
 */
class RefreshPeopleInShiftThread extends Thread {
	final AccesFOPanel panel;

	RefreshPeopleInShiftThread(AccesFOPanel panel) {
		this.panel = panel;
	}

	public void run() {
		while (true) {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
			}
			panel.updatePersoaneInSala();
		}
	}
}
